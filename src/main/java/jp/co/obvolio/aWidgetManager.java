package jp.co.obvolio;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Widget ids are kept in one preference string in the form "id:type,id:type". Type is read back as
 * one character, so it must be one character long.
 */
public class aWidgetManager {
   private static final String PREFS_NAME = "jp.co.obvolio.memo_calendar"; 
   public void addWidgetId(Context context, int id, String type) {
	     Log.d("addWidgetType", getWidgetIds(context));
	     SharedPreferences.Editor editText = context.getSharedPreferences(PREFS_NAME, 0).edit(); 
	     if ("".equals(getWidgetIds(context))) {
	         editText.putString("widgetKeys", String.valueOf(id)+":"+type);
	         editText.commit();
	         Log.d("addWidgetType", getWidgetIds(context));
	     }else{
	    	 // A contains check on the plain string also matches when the id is only the ending of
	    	 // a longer id, for example 12:a inside 112:a.
	    	 if (!getWidgetIds(context).contains(String.valueOf(id)+":"+type))
	    	 {
	    		 editText.putString("widgetKeys", getWidgetIds(context) + ","+ String.valueOf(id)+":"+type);
	    		 editText.commit();
	    	 }
	    	 Log.d("addWidgetType", getWidgetIds(context));
	     }
   }
   public String getWidgetIds(Context context) {
	   Log.d("getWidgetIds", context.getSharedPreferences(PREFS_NAME, 0).getString("widgetKeys", ""));
	   return context.getSharedPreferences(PREFS_NAME, 0).getString("widgetKeys", "");  
   }
   public String getWidgetId(Context context, int id) {
	   // Returns "id:" plus one type character. This relies on each type being exactly one
	   // character.
	   return getWidgetIds(context).contains(String.valueOf(id)+":")? getWidgetIds(context).substring(getWidgetIds(context).indexOf(String.valueOf(id)+":"), getWidgetIds(context).indexOf(String.valueOf(id)+":")  + String.valueOf(id).length()+2):"";
   }
   public String getWidgetType(Context context, int id) {
	   Log.d("getWidgetType", String.valueOf(id));
	   Log.d("getWidgetType", getWidgetIds(context));
	   Log.d("getWidgetType", getWidgetId(context, id).substring(getWidgetId(context, id).length()-1));
	   return getWidgetIds(context).contains(String.valueOf(id)+":")? getWidgetId(context, id).substring(getWidgetId(context, id).length()-1):"";
   }
   public void delWidgetId(Context context, int id, String type) {
	   Log.d("delWidgetId",String.valueOf(id)+":"+type);

	   if (getWidgetIds(context).contains(String.valueOf(id)+":"+type)){
		     SharedPreferences.Editor editText = context.getSharedPreferences(PREFS_NAME, 0).edit(); 
	    	 // Removing the entry can leave a leading or trailing comma. Only a doubled comma in
	    	 // the middle is collapsed.
	    	 editText.putString("widgetKeys", getWidgetIds(context).replace(String.valueOf(id)+":"+type, "").replace(",,", ","));
	    	 editText.commit();
	   }
   }
}
