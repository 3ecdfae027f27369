/*
 * Holds holiday names keyed by date string, parsed from a comma-separated list of "key:name"
 * entries. Entries without ":" are skipped, and names sharing a key are joined with " / ". The int
 * lookups build keys with _to_key, so they only match data keyed as yyyyMMdd.
 */
package jp.co.obvolio;

import java.util.HashMap;

public class aEvent {
	HashMap<String,String> holidayMap = new HashMap<String,String>();
	HashMap<String,String> eventMap = new HashMap<String,String>();
	
	public aEvent(){
		
		
	}

	public aEvent(String holidayData){
		load(holidayData);
	}
	/**
	 * Both maps are cleared first, so each call replaces the earlier data rather than adding to
	 * it.
	 */
	public void load(String holidayData){
		String [] holiday = holidayData.split(",");
		eventMap.clear();
		holidayMap.clear();
		for(int i=0;i<holiday.length;i++){
			holiday[i] = holiday[i].trim();
			if (holiday[i].contains(":")){
				// Only the first two pieces are used, so any text after a second ":" is dropped. An
				// empty name stays as an empty second piece.
				String [] d = holiday[i].trim().split(":", -1);
				if (holidayMap.containsKey(d[0])){
					holidayMap.put(d[0],holidayMap.get(d[0])+" / "+d[1]);
				}else{
					holidayMap.put(d[0],d[1]);
				}
			}
		}
	}
	/**
	 * An entry with an empty name counts as no holiday, since lookups return "" both for a missing
	 * key and for an empty name.
	 */
	public boolean is_holiday(String key){
		if (get_holiday(key).equals("")) return false;
		return true;
	}
	public boolean is_holiday(int y, int m, int d){
		if (get_holiday(y,m,d).equals("")) return false;
		return true;
	}
	public String get_holiday(String key){
		String val = "";
		if (holidayMap.containsKey(key)){
			val = holidayMap.get(key);
		}
		return val;
	}
	public String get_holiday(int y, int m, int d){
		return get_holiday(_to_key(y,m,d));
	}
	public boolean is_event(String key){
		if (get_event(key).equals("")) return false;
		return true;
	}
	public boolean is_event(int y, int m, int d){
		if (get_event(y,m,d).equals("")) return false;
		return true;
	}
	public String get_event(String key){
		String val = "";
		if (eventMap.containsKey(key)){
			val = eventMap.get(key);
		}
		return val;
	}
	public String get_event(int y, int m, int d){
		return get_event(_to_key(y,m,d));
	}
	/**
	 * Zero-pads month and day; for example, (2024, 5, 3) gives "20240503".
	 */
	public String _to_key(int y, int m, int d){
		String key="";
		key+=String.valueOf(y);
		if (m<10)
			key+="0"+String.valueOf(m);
		else
			key+=String.valueOf(m);
		if (d<10)
			key+="0"+String.valueOf(d);
		else
			key+=String.valueOf(d);
		
		return key;
	}
}
