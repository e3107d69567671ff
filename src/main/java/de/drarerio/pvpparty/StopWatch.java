package de.drarerio.pvpparty;

public class StopWatch{

	long start;
	
	public StopWatch(){
		start = System.currentTimeMillis();
	}
	
	/**
	 * Method to return the current ellapsed time.
	 */
	
	public long getEllapsedTime(){
		
		long now = System.currentTimeMillis();
		// Milliseconds since construction or the last reset.
		return (now-start);
		
	}
	
	/**
	 * Get current time in millis
	 */
	
	public long getCurrentTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * Convert a given time
	 */
	
	public String toString(long time){
	
		// The integer division truncates before rounding. For example, 125999 ms becomes 125 s,
		// which reads "2 minutes, 5 seconds".
		int secs = Math.round(time/1000);
		int rest = secs % 60;
		int mins = (secs-rest) / 60;
		
		return mins+" minutes, "+rest+" seconds";
		
	}
	
	public void reset(){
		start = System.currentTimeMillis();
	}
	
}
