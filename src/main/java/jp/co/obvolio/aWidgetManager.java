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
	     SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit(); 
	     if ("".equals(getWidgetIds(context))) {
	         editor.putString("widgetKeys", String.valueOf(id)+":"+type);
	         editor.commit();
	         Log.d("addWidgetType", getWidgetIds(context));
	     }else{
	    	 // Entries are matched between commas, so 12:a is not found inside 112:a.
	    	 if (!(","+getWidgetIds(context)+",").contains(","+String.valueOf(id)+":"+type+","))
	    	 {
	    		 editor.putString("widgetKeys", getWidgetIds(context) + ","+ String.valueOf(id)+":"+type);
	    		 editor.commit();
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
	   // The leading comma shifts each index by one, which the comma before the id takes up.
	   return (","+getWidgetIds(context)).contains(","+String.valueOf(id)+":")? getWidgetIds(context).substring((","+getWidgetIds(context)).indexOf(","+String.valueOf(id)+":"), (","+getWidgetIds(context)).indexOf(","+String.valueOf(id)+":")  + String.valueOf(id).length()+2):"";
   }
   public String getWidgetType(Context context, int id) {
	   Log.d("getWidgetType", String.valueOf(id));
	   Log.d("getWidgetType", getWidgetIds(context));
	   Log.d("getWidgetType", getWidgetId(context, id));
	   return (","+getWidgetIds(context)).contains(","+String.valueOf(id)+":")? getWidgetId(context, id).substring(getWidgetId(context, id).length()-1):"";
   }
   public void delWidgetId(Context context, int id, String type) {
	   Log.d("delWidgetId",String.valueOf(id)+":"+type);

	   if (getWidgetIds(context).contains(String.valueOf(id)+":"+type)){
		     SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit(); 
	    	 // Only a whole entry is removed. That can leave a leading or trailing comma. Only a
	    	 // doubled comma in the middle is collapsed.
	    	 editor.putString("widgetKeys", getWidgetIds(context).replaceAll("(^|,)"+String.valueOf(id)+":"+type+"(?=,|$)", "$1").replace(",,", ","));
	    	 editor.commit();
	   }
   }
}
