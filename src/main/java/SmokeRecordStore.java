import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Store layout. In "baza", record 1 holds the index of the last cigarette record. Each later
 * record holds minutes since the previous cigarette, or -4 (first of day), -1 (undone) or -9
 * (newly appended). In "num", each record is one day's cigarette count and the last record is the
 * current day.
 */
public final class SmokeRecordStore {
	
    public RecordStore dayStore, numStore, timerStore = null;
    public int dayCount, numCount, timerCount, lastRead;
    public int lastResult;
    public boolean storeFull = false;
    private int maxDays = 4;

    
	public SmokeRecordStore() {			
		initialize();
	}
		
    /**
     * Seeds empty stores. Timer records start as zeros.
     */
    private void initialize() {
        this.openStores();
        if( dayCount == 0 ) {
        	// record 1 holds the index of the last cigarette record
        	writeRecord( 1, this.dayStore, "add", 0 );
        }
        if( timerCount == 0 ) {
        	for( int i = 0; i < 10; i++ ) {// records 1-5: previous timestamp, records 6-10: latest timestamp
        		writeRecord( 0, this.timerStore, "add", 0 );
        	}
        }        
        if( numCount == 0 ) {
        	writeRecord( 0, this.numStore, "add", 0 );
        }
        this.closeStores();
    }

    public final void openStores() {
    	try {
    		this.dayStore = RecordStore.openRecordStore( "baza", true );
    		this.numStore = RecordStore.openRecordStore( "num", true );
    		this.timerStore = RecordStore.openRecordStore( "timerms", true );

    		this.dayStore.getSize();
    		this.numStore.getSize();
    		this.timerStore.getSize();
    		this.dayStore.getSizeAvailable();

    		// These counts are read only at open. Adds made before the next openStores do not
    		// update them.
    		this.dayCount = this.dayStore.getNumRecords();
    		this.numCount = this.numStore.getNumRecords();
    		this.timerCount = this.timerStore.getNumRecords();
        } catch (Exception e) {
        	logError(e.toString());
        }

    }
    /**
     * Each value is stored as a 4-byte big-endian int. A full store sets storeFull, and other
     * failures are only logged.
     */
    private void writeRecord( int day, RecordStore store, String addSet, int recordNumber ) {
    	try {
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		DataOutputStream daos = new DataOutputStream(baos);
    		daos.writeInt( day );
    		daos.flush();
    		byte[] bytedata = baos.toByteArray();
    		if( addSet == "add" ){
    			store.addRecord( bytedata, 0, bytedata.length );
    		} else {
    			store.setRecord( recordNumber, bytedata, 0, bytedata.length );
    		}
    		baos.reset();
            baos.close();
    		daos.close(); // Close it
        } catch (RecordStoreFullException e){ 
        	this.storeFull = true;
        } catch (Exception e) {
        	logError(e.toString());
        }


    }
    
    public final int readRecord( RecordStore store, int recordNumber ) {
    	try {
    		// Records longer than 50 bytes cannot be read into this buffer.
    		byte[] data = new byte[QSM1.RECORD_BUFFER_SIZE];
    		ByteArrayInputStream bais = new ByteArrayInputStream( data );
    		DataInputStream dais = new DataInputStream( bais );
    
    		store.getRecord( recordNumber, data, 0 );
    		
    		lastRead = dais.readInt(); // Data to Read
    		bais.reset();
            bais.close();
    		dais.close(); // Close it
        } catch (Exception e) {
        	logError(e.toString());
        }        
        // After a failed read, this returns the value left by the previous successful read.
        return lastRead;
        
    }

    public final int registerSmoke() {
    	this.storeFull = false;
    	int minutesFromPreviousCig = 0;
    	this.openStores();
        int lastCigInx = readRecord(this.dayStore,1);
		// When the last-cigarette index already points at the final record, a slot is appended.
		// Otherwise, a slot freed by undo is overwritten. For example, the first call sees index 1
		// and count 1, appends record 2, then writes the minutes into it.
		if( this.dayCount == lastCigInx ) {
			writeRecord( -9, this.dayStore, "add", 0 );
		}
		if ( !this.storeFull ) {
			lastCigInx++;
			
	        writeRecord( lastCigInx, this.dayStore, "set", 1 );
	        // Must run before shiftTimestamps so it measures against the previous cigarette's
	        // time.
	        minutesFromPreviousCig = minutesSinceLastCig();
	        writeRecord( minutesFromPreviousCig, this.dayStore, "set", (lastCigInx) );////////write minutes from previous cig
			//shift timestamps
	        shiftTimestamps();
		
	        //increment save counter
	    	int counter = readRecord(this.numStore, this.numCount);
	    	
	    	counter++;
	    	
	    	writeRecord(counter, this.numStore, "set", this.numCount );
		}
		closeStores();
		return minutesFromPreviousCig;
    }
    
    /**
     * marks the last cig as the first of the day and starts a new day counter
     */
    public final void markFirstCigOfDay(){
    	this.storeFull = false;
    	this.openStores();
     	// New days are allowed only while fewer than maxDays (4) day records exist. Otherwise
     	// lastResult becomes -44.
     	if( this.numCount < this.maxDays ) 
 		{
	    	int lastCigInx = readRecord(this.dayStore, 1);
	    	int deleteRecord = readRecord(this.dayStore, lastCigInx);
	 		
		    //put value -4 in the day record of the last cig
	    	writeRecord( -4, this.dayStore, "set", lastCigInx );
	
	    	int counter = readRecord(this.numStore, this.numCount);
	    	// If today has one cigarette or none, no day is added and lastResult stays the current
	    	// day number.
	    	if( counter <= 1 ) {
				this.closeStores();	
				lastResult = this.numCount;
	    	}
	    	else{
	        	//decrement save counter
		    	counter--;
		    	// The last cigarette moves from the old day's count to a new day starting at 1.
		    	// lastResult is the new day number.
		    	writeRecord( counter, this.numStore, "set", this.numCount );
		    	//start a new day counter at 1
		    	writeRecord( 1, this.numStore, "add", 0 );
			    this.closeStores();
				lastResult = this.numCount + 1;   
	    	}

    	} else {
    		this.closeStores();
			lastResult = -44; //exceeded 4 days of program  	
    	}

    }

    /**
     * in the case an cig was smoked by mistake, function delete it and rearrange the database
     */
    public final String undoLastCig(){
			openStores();
			// A count of 1 means only the index record exists. Returns "done", "undone" (blocked
			// by a -4 mark) or "error".
			if (this.dayCount != 1) {
				int lastCigInx = readRecord(this.dayStore, 1);//////index of the last cig
				int lastvalue = readRecord(this.dayStore, lastCigInx);//////index of the last cig ==> last cig value
				//check the next one, if is one cigarette is last of the day and avoid this cig to be deleted
				int nextValue = 0;
				if (lastCigInx < this.dayCount) {
					nextValue = readRecord(this.dayStore, (lastCigInx + 1));// next one
				}
				
				//ignore if the last cig or next one is marked as the first of the day//first cig can't be deleted
				if (lastvalue != -4 && nextValue != -1) { 
					////put value -1 in the day record for the last record we delete
					writeRecord(-1, this.dayStore, "set", lastCigInx);
					writeRecord(lastCigInx - 1, this.dayStore, "set", 1); //update days count
					int numRecords = readRecord(this.numStore, this.numCount); //get numbers of cigaretes of the day and decrement it
					writeRecord(numRecords - 1, this.numStore, "set", this.numCount);//write again the decremented value
					//restore the previous timestamp (records 1-5) into records 6-10
					int clogId = 1;
					int[] clogdate = new int[5];              
					for (int i = 0; i < 5; i++) {  
						 clogdate[i] = readRecord(this.timerStore, clogId); 
						 clogId++;
					}
					int newId = 6;
					for (int i = 0; i < 5; i++) {   
						 writeRecord(clogdate[i], this.timerStore, "set", newId); 
						 newId++;
					} 
					this.closeStores();
					return "done";
				} else {
					if (lastvalue == -4){
						this.closeStores();
						return "undone";
					}else{
						if (nextValue == -1){
							this.closeStores();
							return "done";
						}else{
							this.closeStores();
							return "error";
						}
					}
				}
			} else {
				this.closeStores();
				return "error";
			}		            

    }
    
    
    
    /**
     * Calculates the minutes elapsed since the latest stored timestamp
     */
    public final int minutesSinceLastCig() {
    	
    	int actualcig = 0, lastcig = 6; // 1 + 5
		int maxCig = readRecord(this.numStore, 1);////cigarette count
		// Returns -4 when nothing has been counted yet, so the first cigarette is stored as first
		// of day.
		if( maxCig == 0 && this.numCount == 1 ){ //no cigarette counted yet
			return -4;
		}
    	int[] tradex = new int[5]; 
    	for (int i = 0; i < 5; i++) {            //to get stored time: 5 params
    		 tradex[i] = readRecord(this.timerStore, actualcig + lastcig); 
    		 lastcig++;
    	}
    	Calendar c1 = Calendar.getInstance();
    	// Seconds and milliseconds keep the
    	// current values, so only whole minutes count. For example, stored 10:15 and now 10:47:30
    	// gives 32.
    	c1.set( Calendar.YEAR, tradex[0] );
    	c1.set( Calendar.MONTH, tradex[1] );
    	c1.set( Calendar.DAY_OF_MONTH, tradex[2] );
    	c1.set( Calendar. HOUR_OF_DAY, tradex[3] );
    	c1.set( Calendar.MINUTE, tradex[4] );
    	//load current time
    	Calendar c2 = Calendar.getInstance();
    	long latestStartMinutes = c2.getTime().getTime();
    	long minutesEndpoint = c1.getTime().getTime(); //get stored time
    	// The result is negative if the clock is earlier than the stored time.
    	long difference=(latestStartMinutes-minutesEndpoint) / 60000;////////get difference in minutes 
    	return (int) difference;
    }
    
    /**
     * close the database stores
     */
    public final void closeStores() {
    	// If one close throws, the remaining stores are left open.
    	try {
    		this.dayStore.closeRecordStore();
    		this.numStore.closeRecordStore();
        	this.timerStore.closeRecordStore();
        } catch (Exception e) {
        	logError(e.toString());
        }
    	
    }
        
    /**
     * for reset the program(flush the database and start again the day count)
     */
    public final void deleteAllStores() {
    	// All three deletes share one try, so a failure skips the rest. Deleting a record store
    	// that is still open fails.
    	String[] recordStores = RecordStore.listRecordStores();
        if (recordStores != null) {
            try
            {
            	RecordStore.deleteRecordStore("baza");
            	RecordStore.deleteRecordStore("num");
            	RecordStore.deleteRecordStore("timerms");
            } catch (Exception e) {
            	logError(e.toString());
            }
        }
    }
    
    
    /**
     * move the latest timestamp to the previous slot and store the current time as the latest
     */
    private void shiftTimestamps(){
	    // Latest goes to previous first. Writing the current time first would lose it.
	    int clogId = 6;
		int[] clogdate = new int[5];              
		for (int i = 0; i < 5; i++) {  
			 clogdate[i] = readRecord(this.timerStore, clogId); 
			 clogId++;
		}
		for (int i = 0; i < 5; i++) {   
			 writeRecord(clogdate[i], this.timerStore, "set", (i + 1)); 
		} 
		
	    int i = 0;
		int[] tradex = new int[5];
    	Calendar c = Calendar.getInstance();
    	tradex[i++] = c.get(Calendar.YEAR);
    	// MONTH is zero-based. It is written back with set, so it stays consistent.
    	tradex[i++] = c.get(Calendar.MONTH);
    	tradex[i++] = c.get(Calendar.DAY_OF_MONTH);
    	tradex[i++] = c.get(Calendar.HOUR_OF_DAY);
    	tradex[i++] = c.get(Calendar.MINUTE);

    	int ActualReadingEntry = 6;
		for (int k = 0; k < 5; k++) {   
			 writeRecord(tradex[k], this.timerStore, "set", ActualReadingEntry); 
			 ActualReadingEntry++;
		}
   	
    }
    
    /**
     * general error message
     * @param msg - message for display
     */
    private static void logError(String msg) {
        System.err.println( "Msg: " + msg );

    }

}
