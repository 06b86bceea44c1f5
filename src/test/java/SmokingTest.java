/*
 * Exercises the cigarette records through the menu: smoking now, opening a new day, cancelling the
 * last cigarette, the general statistics, both graphs and the smoking facts. Each test starts from
 * emptied records at the main menu. lastCigAgo backdates the last cigarette, so gaps and day
 * starts can be set without waiting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SmokingTest extends Phone {

    @BeforeClass
    public static void register() {
        startRegistered();
    }

    @Before
    public void freshRecords() {
        newRecords();
        home();
    }

    /** Chooses a menu item, passes its warning if there is one, confirms and gives the answer. */
    private static String confirm(String item) {
        home();
        choose(item);
        // After choose, the wait skips the list just used, so this sees the screen that follows
        // it: either a warning alert or the screen with YES.
        if (await(Displayable.class) instanceof Alert) {
            dismiss();
        }
        press("YES");
        return alert();
    }

    /** Moves the time of the last cigarette back by these minutes. */
    private static void lastCigAgo(int minutes) throws Exception {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is written as it comes. For example, 300 minutes moves
        // the time five hours back.
        c.setTime(new java.util.Date(System.currentTimeMillis() - minutes * 60000L));
        int[] time = {c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        SmokeRecordStore store = midlet.smokeStore;
        store.openStores();
        for (int i = 0; i < 5; i++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(time[i]);
            // Year, month, day, hour and minute are written as 4-byte big-endian ints into timer
            // records 6 to 10.
            store.timerStore.setRecord(6 + i, bytes.toByteArray(), 0, 4);
        }
        store.closeStores();
    }

    @Test
    public void smokeNowRecordsTheCigaretteAndShowShowsAFact() throws Exception {
        assertTrue(confirm("1.Smoke now").startsWith("Smoke recorded...\nCongratulations this is the first cigarette"));
        dismiss();
        String second = confirm("1.Smoke now");
        // Two cigarettes at 5 Euro per 20 cost 2 × 0,25 = 0,50. The gap is 0 or 1 minutes,
        // depending on whether a minute ends between them.
        assertTrue(second, second.matches("(?s)Smoke recorded...\nPrevious cig was smoked: [01] minutes ago...at "
                + "\\[\\d\\d:\\d\\d\\] \\[\\d\\d-\\d\\d-\\d{4}\\]\nSpent: 0,50 Euro"));
        dismiss();
        press("SHOW");
        Alert fact = await(Alert.class);
        assertEquals("FACTS", fact.getTitle());
        assertEquals("Smoking is the leading preventable cause of death in the world.", fact.getString());
        lastCigAgo(300);
        home();
        choose("1.Smoke now");
        // A five-hour gap makes Smoke now ask whether this is the day's first cigarette.
        assertTrue(alert().startsWith("It seems you have slept and this cigarette is first of the day"));
    }

    @Test
    public void firstCigOfTheDayOpensADayUntilTheFourthDay() {
        confirm("1.Smoke now");
        confirm("1.Smoke now");
        // The first cigarette ever opened day 1, so the first day opened here is day 2.
        assertEquals("Welcome. Another day of QSM program was registered.\nYou are in the day Nr : 2",
                confirm("3.First Cig-Day"));
        home();
        choose("3.First Cig-Day");
        // Choosing it again right after a day opens warns first, and confirm passes that warning.
        assertTrue(alert().startsWith("It seems this cigarette  is not your first of the day"));
        confirm("3.First Cig-Day");
        confirm("3.First Cig-Day");
        // Days 3 and 4 were opened above, so a fifth day is refused.
        assertTrue(confirm("3.First Cig-Day").startsWith("Sorry, you have exceeded the maximum day allowed"));
    }

    @Test
    public void cancelLastDeletesTheLastButNotTheFirstOfTheDay() {
        assertEquals("Can't delete... there are no records in the base...", confirm("2.Cancel last"));
        confirm("1.Smoke now");
        // A single record is the first of its day and cannot be cancelled.
        assertTrue(confirm("2.Cancel last").startsWith("The last cig can't be deleted"));
        confirm("1.Smoke now");
        assertEquals("The last cig was deleted...", confirm("2.Cancel last"));
        assertEquals(1, midlet.sumDailyCounts());
    }

    @Test
    public void generalStatisticsOnlyOnceACigaretteIsRecorded() {
        choose("4.Statistics");
        choose("1.General");
        assertEquals("Sorry, you have not smoked any cig yet...", alert());
        confirm("1.Smoke now");
        confirm("1.Smoke now");
        confirm("3.First Cig-Day");
        home();
        choose("4.Statistics");
        choose("1.General");
        String general = text();
        // Three cigarettes at 0,25 each give 0,75. The two before the new day count as yesterday,
        // and the day's first counts as today.
        assertTrue(general, general.matches("(?s)\nDays in use : 2\nTotal smoked: 3\nToday :1\nYesterday: 2\n"
                + "The last at: \n\\[\\d\\d:\\d\\d\\] \\[\\d\\d-\\d\\d-\\d{4}\\]\nSpent: 0,75 Euro"));
    }

    @Test
    public void graphsShowEachDaysCountAndAverageMinutes() throws Exception {
        confirm("1.Smoke now");
        lastCigAgo(30);
        confirm("1.Smoke now");
        lastCigAgo(10);
        confirm("1.Smoke now");
        lastCigAgo(600);
        confirm("3.First Cig-Day");
        lastCigAgo(40);
        confirm("1.Smoke now");
        home();
        choose("4.Statistics");
        choose("2.Graph Cig");
        BarChart chart = await(BarChart.class);
        // Day 1 holds the first three cigarettes, and day 2 holds the first of the day plus the
        // one after it.
        assertEquals("[3, 2]", java.util.Arrays.toString((int[]) field(BarChart.class, chart, "values")));
        press("BACK");
        choose("3.Graph Time");
        chart = await(BarChart.class);
        // minutes are whole: a minute's end between two steps adds one
        int[] average = (int[]) field(BarChart.class, chart, "values");
        assertEquals(2, average.length);
        // Day 1 averages its 30 and 10 minute gaps, (30 + 10) / 2 = 20, or 21 when both gain a
        // minute. Day 2 has only the 40-minute gap, because the 600-minute gap before its first
        // cigarette is not counted.
        assertTrue(average[0] + "", average[0] == 20 || average[0] == 21);
        assertTrue(average[1] + "", average[1] == 40 || average[1] == 41);
    }

    @Test
    public void smokingFactsPageWithNextFromTheFirst() {
        midlet.smokeStore.registerSmoke();
        choose("8.Help");
        // Help's NEXT is pressed first, to show that the facts still open at their first one.
        press("NEXT");
        home();
        choose("4.Statistics");
        choose("4.Smoking Facts");
        assertEquals("Tobacco smoke contains more than 7,000 chemicals, and at least 70 of them are known to cause cancer.", text());
        press("NEXT");
        assertEquals("Smoking is the leading preventable cause of death in the world.", text());
    }
}
