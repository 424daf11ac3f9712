/*
 * Feeds a grid of calendar cells: seven weekday header cells followed by one cell per Day in
 * dayList. setViewMode picks the date range: either the whole month held in the Calendar passed to
 * the constructor, or a seven-day Sunday-to-Saturday week. refreshDays rebuilds dayList from that
 * range and, in month view, pads it with blank days so day 1 falls under its weekday. getView
 * inflates header or day cells and marks today, the flag position and days with beans. The range
 * must be set, by setViewMode or the setters, before refreshDays runs.
 */
package net.telvonix.yygk.ui.view.calendarView;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.telvonix.yygk.R;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**日历表格控件 自定义适配器
 *
 */
public class CalendarAdapter extends BaseAdapter{
    private DateTimeFormatter daymatter =  DateTimeFormat.forPattern("d");
    private DateTimeFormatter monthmatter =  DateTimeFormat.forPattern("M");
    private DateTimeFormatter yearmatter =  DateTimeFormat.forPattern("y");
	/**
	 * Grid position whose flag overlay is shown; positions include the seven header cells.
	 */
	public int flag=80;
	Calendar cal;
    Context context;
    public CalendarAdapter( Context context,Calendar cal){
   	 this.cal = cal;
   	 this.context = context;
   	 // Moves the caller's Calendar to day 1 of its month, so DAY_OF_WEEK later gives the weekday
   	 // the month starts on.
   	 cal.set(Calendar.DATE, 1);	 

    }

    
    List<Day> dayList= new ArrayList<Day>();
    public List<Day> getDayList(){
   	 return dayList;
    }
    public void setDayList(List<Day> dayList){
  	 this.dayList =  dayList;
  	 notifyDataSetChanged();
    }
    public String  getStartDay(){
   	 String rst = "";
   	 try{
   	 // Formats fromDate as year-month-01 with a zero-padded month, so month 3 ends in "-03-01". A
   	 // null fromDate gives an empty string.
   	 int year =  Integer.valueOf(fromDate.toString(yearmatter));
   	 int month =  Integer.valueOf(fromDate.toString(monthmatter));
   	 rst +=year+"-";
   	 if(month<10){
   		 rst+="0"+month+"-";

   	 }else{
   		 rst+=month+"-";
   	 }
   	 rst+="01";
   	 }catch (Exception e){
   		 
   	 }
   	 return rst;
    	   	 
    }
    public String  getEndDay(){
   	 String rst = "";
   	 try{
   	 int year =  Integer.valueOf(fromDate.toString(yearmatter));
   	 int month =  Integer.valueOf(fromDate.toString(monthmatter));
   	 rst +=year+"-";
   	 if(month<10){
   		 rst+="0"+month+"-";

   	 }else{
   		 rst+=month+"-";
   	 }
   	 // Year and month come from fromDate, but the day comes from toDate, unpadded; in month view a
   	 // 30-day month ends in "-30".
   	 rst+=toDate.toString(daymatter);
   	 }catch (Exception e){
   		 
   	 }
   	 return rst;
    	   	 
    }
    
    private LocalDate fromDate;
    private LocalDate toDate;

    public LocalDate getFromDate() { return fromDate; }
    public void setFromDate(LocalDate date) { this.fromDate = date; }
    
    public LocalDate getToDate() { return toDate; }
    public void setToDate(LocalDate date) { this.toDate = date; }


    private int viewMode=0;
    public void setViewMode(int mode){
   	 this.viewMode=mode;
   	 if (mode==0){
   		 int month = cal.get(Calendar.MONTH);
   		 int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
   		 int year = cal.get(Calendar.YEAR);
   		 System.out.println("current date is "+year+"-"+month+" maxDay is "+maxDay);
   		 // cal's MONTH is 0-based, hence the +1. For a 30-day month fromDate is day 1 and toDate
   		 // is day 1 plus 29 days, which is day 30.
   		 fromDate = LocalDate.now().withYear(year).withMonthOfYear(month+1).withDayOfMonth(1);
   		 toDate = fromDate.plusDays(maxDay-1);
   	 }else{
   		 
   		 // Joda's withDayOfWeek(6) moves to the Saturday of the Monday-based week containing
   		 // tomorrow. fromDate is the Sunday six days earlier, giving seven days.
   		 toDate = LocalDate.now().plusDays(1).withDayOfWeek(6);
   		 fromDate = toDate.minusDays(6);
   	 }
    }
    public int getViewMode() { return viewMode; }
	public int getCount() {
			// The seven extra positions are the weekday header row.
			return dayList.size() +7; 
	}

	public Object getItem(int position) {
			// Item positions are offset by the seven header cells.
			return dayList.get(position-7);
	}

	public long getItemId(int position) {
			return 0;
	}
	public int getMonth(){
		return cal.get(Calendar.MONTH);
	}
	


	public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;		
		    // A new view is inflated on every call; convertView is not reused.
		    LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    if(position>=0&&position<7){
		       	 v = vi.inflate(R.layout.day_of_week, null);
		       	 TextView dayTV = (TextView) v.findViewById(R.id.textView1);
		   		// Position 0 is Sunday through 6 for Saturday, matching the Sunday-first padding
		   		// in refreshDays.
		   		if( position==0){
		   			  dayTV.setText(R.string.sunday);
		   		}else if(position==1){
		   			    dayTV.setText(R.string.monday);
		   		}else if(position==2){
	   			    dayTV.setText(R.string.tuesday);
		   		}else if(position==3){
	   			    dayTV.setText(R.string.wednesday);
		   		}else if(position==4){
	   			    dayTV.setText(R.string.thursday);
		   		}else if(position==5){
	   			    dayTV.setText(R.string.friday);
		   		}else if(position==6){
	   			    dayTV.setText(R.string.saturday);
		   		}
		    }else{
		   	 v = vi.inflate(R.layout.day_view, null);
		   	FrameLayout today =  (FrameLayout) v.findViewById(R.id.today_frame);
		   	FrameLayout flaglayout =  (FrameLayout) v.findViewById(R.id.flag);
		   	if(position ==flag ){
		  	 flaglayout.setVisibility(View.VISIBLE);
		   	}else{
		  	 flaglayout.setVisibility(View.GONE);
		   	}
		 	 Calendar cal = Calendar.getInstance(TimeZone.getDefault(),Locale.getDefault());
		   	 Day d =  dayList.get(position-7);
		   	 // Day months are stored 0-based like Calendar.MONTH, so they compare directly with
		   	 // the current date to show the today frame.
		   	 if(d.getYear()==cal.get(Calendar.YEAR)&&d.getMonth()==cal.get(Calendar.MONTH)&&d.getDay()==cal.get(Calendar.DAY_OF_MONTH)){
					today.setVisibility(View.VISIBLE);
				}else{
					today.setVisibility(View.GONE);
				}
		   	   	TextView dayTV = (TextView) v.findViewById(R.id.textView1);
		   	   	ImageView dotIV = (ImageView) v.findViewById(R.id.iv_dot);
		   		RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
		   		dayTV.setVisibility(View.VISIBLE);
		   		rl.setVisibility(View.VISIBLE);
		   		// Day 0 marks a padding cell, whose content layout is hidden.
		   		if (d.getDay()==0) {
		   			rl.setVisibility(View.GONE);
	   			}else{
		   			dayTV.setVisibility(View.VISIBLE);
		   			dayTV.setText(String.valueOf(d.getDay()));
		   			dayTV.setTextColor(context.getResources().getColor(R.color.textcolor));
		   			// The dot is shown when the day has at least one bean. It is never hidden
		   			// here, so its default visibility comes from the layout.
		   			if(d.getmBeans()!=null&&d.getmBeans().size()>0){
		   				   dotIV.setVisibility(View.VISIBLE);		   				
		   			}
	   			}
		   		
		    }
		   			
			   
		    return v;
	}
	public void refreshDays()
	{
	   	 // clear items
	   	 dayList.clear();
	   	 // Weekday of day 1 (Sunday = 1), valid because the constructor set cal to the first; a
	   	 // month starting on Wednesday (4) gets three blank cells. Week view (mode 1) starts on
	   	 // Sunday and needs no padding.
	   	 int firstDay = cal.get(Calendar.DAY_OF_WEEK);
	       TimeZone tz = TimeZone.getDefault();  
	       if(viewMode!=1){
	      for(int i=1;i<firstDay;i++){
	     	 Day d = new Day(context,0,0,0);
	             dayList.add( d); 
	         } 
	       }
	       // Inclusive walk from fromDate to toDate. fromDate itself is advanced, so afterwards it
	       // is the day after toDate, and getStartDay reflects that.
	       while(fromDate.compareTo(toDate) <=0){
	      	int day = Integer.valueOf(fromDate.toString(daymatter));
	      	int year = Integer.valueOf(fromDate.toString(yearmatter));
	      	int month = Integer.valueOf(fromDate.toString(monthmatter));
                // The month is stored 0-based to match Calendar.
                Day d = new Day(context,day,year,month-1);
                Calendar cTemp = Calendar.getInstance(); 
                cTemp.set(year, month-1, day);
                     // Julian day number of the date, passing the local time-zone offset in
                     // seconds so the day is counted in local time.
                     int t  = Time.getJulianDay(cTemp.getTimeInMillis(), TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(cTemp.getTimeInMillis())));
                     d.setAdapter(this);
               d.setStartDay(t);
                dayList.add( d);
                fromDate=fromDate.plusDays(1);
	       }   
	}
}
