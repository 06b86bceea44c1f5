import java.io.IOException;
import java.io.InputStream;

/**
 * Worker thread that sleeps until runAction, then does the statistics action named by action off
 * the UI thread and hands its result to the MIDlet.
 */
public final class StatisticsWorker extends Thread {

	private QSM1 callback;

	/**
	 * "smoke", "smokefirst", "desenezgrafik", "desenezgrafik2" or "scotstatistica".
	 */
	public String action;

	/**
	 * Index of the smoking fact shown by "scotstatistica", one fact per line of /facts.txt.
	 */
	public int page;

	public StatisticsWorker(QSM1 callback) {
		this.callback = callback;
	}

	/**
	 * As in HttpRequestThread, a runAction made before this thread first reaches wait has no
	 * effect.
	 */
	public final synchronized void run() {
		while (true) {
			try {
				wait();
			} catch (InterruptedException _e) {
				return;
			}
			doAction();
		}
	}

	public final synchronized void runAction() {
		notify();
	}

	private void doAction() {
		SmokeRecordStore store = callback.smokeStore;
		if (action.equals("smoke")) {
			callback.showStatsResult(store.registerSmoke());
		} else if (action.equals("smokefirst")) {
			int minutes = store.registerSmoke();
			store.markFirstCigOfDay();
			callback.showFirstCigResult(minutes);
		} else if (action.equals("desenezgrafik")) {
			// each day's cigarette count
			store.openStores();
			int days = store.numCount;
			int[] values = new int[days];
			for (int i = 0; i < days; i++) {
				values[i] = store.readRecord(store.numStore, i + 1);
			}
			store.closeStores();
			callback.showBarChart(values, days);
		} else if (action.equals("desenezgrafik2")) {
			// each day's average minutes between its cigarettes; -4 opens a day
			store.openStores();
			int days = store.numCount;
			int[] values = new int[days];
			int[] intervals = new int[days];
			int day = -1;
			int lastCig = store.readRecord(store.dayStore, 1);
			for (int i = 2; i <= lastCig; i++) {
				int minutes = store.readRecord(store.dayStore, i);
				if (minutes == -4) {
					day++;
				} else {
					values[day] += minutes;
					intervals[day]++;
				}
			}
			store.closeStores();
			for (int i = 0; i < days; i++) {
				if (intervals[i] != 0) {
					values[i] /= intervals[i];
				}
			}
			callback.showTimeChart(values, days);
		} else if (action.equals("scotstatistica")) {
			callback.showFactScreen(readFact(page));
		}
	}

	/**
	 * Reads line number index of /facts.txt, byte by byte as HttpRequestThread reads a reply.
	 */
	private String readFact(int index) {
		StringBuffer fact = new StringBuffer();
		try {
			InputStream inputStream = getClass().getResourceAsStream("/facts.txt");
			int line = 0;
			int value = inputStream.read();
			while (value != -1 && line <= index) {
				if (value == 10) {
					line++;
				} else if (line == index && value != 13) {
					fact.append((char) value);
				}
				value = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			System.out.println(e);
		}
		return fact.toString();
	}
}
