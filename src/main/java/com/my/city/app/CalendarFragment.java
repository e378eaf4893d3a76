/*
 * Shows a month grid of calendar events above a sliding drawer that lists events grouped by start
 * date. onCreateView binds the views and calls initEvents, which reads every calendar event from
 * the local database in a background task. continueInit then builds the current month's grid
 * adapter and fills the drawer list from today onward. The month buttons and grid taps both lead
 * to selectedWeekDrawer, which regroups events under CalendarParent headers and swaps the list
 * adapter on the UI thread. The month field and the drawer calls use 1-based months, while grid
 * cell tags carry a 0-based month.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinotor.gg.R;
import com.my.city.app.adapter.CalendarAdapter;
import com.my.city.app.adapter.CalendarListView;
import com.my.city.app.adapter.CalendarSliderAdapter;
import com.my.city.app.adapter.SlidingDrawer;
import com.my.city.app.beans.CalendarParent;
import com.my.city.app.beans.Event;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.parser.EventIterator;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class CalendarFragment extends Fragment implements View.OnClickListener {
	private static final String fr_calender_SCHEME = "MyAccount";
	private static final String fr_calender_AUTHORITY = "calender";
	public static View previousView;
	public static String activity = "";
	public static final String TAG = CalendarFragment.class.getSimpleName();
	// Built from the two constants above, giving scheme MyAccount and authority calender.
	public static final Uri fr_calender_URI = new Uri.Builder()
			.scheme(fr_calender_SCHEME).authority(fr_calender_AUTHORITY)
			.build();
	public static boolean isselected_gridview = false;
	public static ArrayList<String> daychildlistupcoming = new ArrayList<String>();
	
	boolean firstimecallapi = true;
	private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31,
			30, 31 };
	private GridView grid;

	CustomTextView tv_Sun, tv_Mon, tv_Tue, tv_Wed, tv_Thu, tv_Fri, tv_Sat;

	private CustomTextView txt_month;
	private ImageView btn_next, btn_pre;
	private CalendarAdapter cal_adp;
	private View view;
	private ArrayList<String> arr_upcoming = null;
	private LinearLayout ll_alert;
	private TextView txt_header,txt_cls_date, txt_cls_name;
	

	private EventIterator eventIterator;
	private Calendar calendar;
	// month and year are the displayed month (1-based) and year, moved by the next and previous
	// buttons.
	private int month, year, day;
	int date;

	// Today's date, captured once in continueInit with a 1-based month; used to mark today's cell
	// and to restore its outline.
	private int int_currentMonth, int_currentYear, int_currentDay;


	boolean isleftvisible = true;
	List<Event> monthEvents = new ArrayList<Event>();

	RelativeLayout calendarContainer,drawerHandle;

	public SlidingDrawer slidingDrawer;
	private int default_distance;

	LinearLayout contentLayout;
	private CalendarListView listview;
	CustomTextView noEvents;

	String hasmore = "";
	String totaldata = "";

	int weekofday = 0;
	int weekstartday, weekpos, daypos;

	boolean isnextweek = true, ispreviousweek = true;
	boolean is_selected = false;
	boolean isprevmonth = true;
	int is_sliding_next = 0;
	int same_month = 0;

	// Guards the global layout listener so changeslidercontentsize runs once per newly set
	// adapter; setGridCellAdapterToDate resets it to false.
	boolean mMeasured;
	
	String studio_id;
	String business_name;
	String strselected_date;

	String isstudiodetail = "0";
	// One list is reused across refreshes: selectedWeekDrawer clears and refills it, and each new
	// CalendarSliderAdapter is given this same instance.
	ArrayList<CalendarParent> calendarParents = new ArrayList<CalendarParent>();
	ProgressBar top_process;

	// Outline for today's cell, built in continueInit; the tap listener reapplies it when today's
	// cell loses the highlight.
	GradientDrawable gradientDrawable;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_calendar, container, false);
		MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);

		calendarContainer = (RelativeLayout) view
				.findViewById(R.id.main_calendarContainer);
		calendarContainer.setBackgroundColor(Constants.topBar_Color);

		tv_Sun = (CustomTextView) view.findViewById(R.id.ly_cal_btn_sun);
		tv_Sun.setTextColor(Constants.font_color);
		tv_Mon = (CustomTextView) view.findViewById(R.id.ly_cal_btn_mon);
		tv_Mon.setTextColor(Constants.font_color);
		tv_Tue = (CustomTextView) view.findViewById(R.id.ly_cal_btn_tue);
		tv_Tue.setTextColor(Constants.font_color);
		tv_Wed = (CustomTextView) view.findViewById(R.id.ly_cal_btn_wed);
		tv_Wed.setTextColor(Constants.font_color);
		tv_Thu = (CustomTextView) view.findViewById(R.id.ly_cal_btn_thu);
		tv_Thu.setTextColor(Constants.font_color);
		tv_Fri = (CustomTextView) view.findViewById(R.id.ly_cal_btn_fri);
		tv_Fri.setTextColor(Constants.font_color);
		tv_Sat = (CustomTextView) view.findViewById(R.id.ly_cal_btn_sat);
		tv_Sat.setTextColor(Constants.font_color);

		grid = (GridView) view.findViewById(R.id.ly_cal_grid);

		// stays null when the setup below fails
		View rootView = null;
		try {
			calendarParents = new ArrayList<CalendarParent>();
			monthEvents = new ArrayList<Event>();

			slidingDrawer = (SlidingDrawer) view
					.findViewById(R.id.slidingDrawer);
			slidingDrawer.setOnTouchListener(gestureListener);
			View dividerTop = view
					.findViewById(R.id.drawer_t_devider);
			View dividerBottom = view
					.findViewById(R.id.drawer_b_devider);
			dividerTop.setBackgroundColor(Constants.font_color);
			dividerBottom.setBackgroundColor(Constants.font_color);

			drawerHandle = (RelativeLayout) view.findViewById(R.id.drawerHandle);
			drawerHandle.setBackgroundColor(Constants.topBar_Color);

			contentLayout = (LinearLayout) view
					.findViewById(R.id.contentLayout);

			noEvents = (CustomTextView) view.findViewById(R.id.tv_noEvents);

			listDataHeader = new ArrayList<String>();

			ll_alert = (LinearLayout) view.findViewById(R.id.ly_cal_ll_alert);
			txt_cls_date = (TextView) view.findViewById(R.id.ly_cal_txt_cls_date);
			txt_cls_date.setOnClickListener(this);
			txt_cls_name = (TextView) view.findViewById(R.id.ly_cal_txt_cls_name);
			txt_cls_name.setOnClickListener(this);
			listview = new CalendarListView(getActivity());
			contentLayout.addView(listview);
			btn_next = (ImageView) view.findViewById(R.id.ly_cal_btn_next);
			btn_next.setOnClickListener(this);
			btn_pre = (ImageView) view.findViewById(R.id.ly_cal_btn_pre);
			btn_pre.setOnClickListener(this);
			txt_month = (CustomTextView) view.findViewById(R.id.ly_cal_txt_month);
			txt_month.setTextColor(Constants.font_color);

			// initEvents is asynchronous, so the grid and drawer list are filled only after this
			// view has been returned.
			initEvents();
			rootView = view;
		} catch (Exception e) {
		}
		return rootView;
	}

	private void initEvents() {
		AsyncTask<Void, Void, Void> asyncFirstCall = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Dropping a pending hideDialog callback keeps a delayed hide, scheduled earlier,
				// from closing the dialog that is about to be shown.
				MainActivity.handler.removeCallbacks(MainActivity.hideDialog);
				MainActivity.showProgressDialog();
				// Created here so that doInBackground, continueInit and the click handlers all use
				// one iterator; those handlers dereference it, so they rely on this task having
				// run.
				eventIterator = new EventIterator();
			}

			@Override
			protected Void doInBackground(Void... voids) {

				eventIterator.startParsing(new DBParser(
						UILApplication.application.dbHelper.getReadableDatabase())
						.getCalendarEvents(DBParser.getCalendarEvent_All, 0, 0));
				eventIterator.sortEvents(eventIterator.getEvents());
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// Runs on the UI thread after parsing finishes, because continueInit touches
				// views.
				continueInit();
			}
		};
		asyncFirstCall.execute();
	}
	
	private void continueInit(){
		calendar = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH is 0-based, so adding 1 makes month 1-based; a Calendar.MONTH of 0 gives
		// month 1.
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);
		int_currentMonth = month;
		int_currentYear = year;

		int_currentDay = calendar.get(Calendar.DATE);
		day = int_currentDay;

		Calendar mCal = Calendar.getInstance();

		txt_month.setText(DateFormat.format("MMMM yyyy", calendar.getTime())
				.toString().toUpperCase());

		Calendar todayCal = Calendar.getInstance();
		todayCal.set(Calendar.YEAR, year);
		todayCal.set(Calendar.MONTH, month);

		monthEvents = eventIterator
				.getEvent_of_month(month, year);
		monthEvents = eventIterator.sortEvents(monthEvents);
		
		cal_adp = new CalendarAdapter(getActivity(),
				R.id.calendar_day_gridcell, month, year, int_currentMonth,
				int_currentYear, 0, monthEvents);

		grid.setAdapter(cal_adp);
		
		gradientDrawable = new GradientDrawable();
		// Stroke width is one density unit in pixels; a Global.density of 2 gives a 2-pixel
		// outline.
		gradientDrawable.setStroke((int) (1 * Global.density),
				Constants.font_color);
		gradientDrawable.setColor(Color.TRANSPARENT);
		// The listener stays registered, and mMeasured limits it to one call per adapter. It waits
		// for layout because grid.getBottom() is 0 before the grid is laid out.
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
					// Ensure you call it only once :
					if (!mMeasured) {
						mMeasured = true;
					changeslidercontentsize();

					}
			}
		});
		
		grid.setOnItemClickListener(gridDate_Listener);

		System.out.println("Removing loader & showing another");
		MainActivity.handler.removeCallbacks(MainActivity.hideDialog);
		MainActivity.showProgressDialog();
		// Builds the drawer groups off the UI thread; selectedWeekDrawer posts its view changes
		// through runOnUiThread, which also hides the dialog shown just above.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				selectedWeekDrawer("" + int_currentDay,
						"" + int_currentMonth, "" + int_currentYear);
			}
		});
		thread.start();
	}
	private AdapterView.OnItemClickListener gridDate_Listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clears the previously highlighted cell. Cell tags read year-month-day with a 0-based
			// month, hence int_currentMonth-1, and today's cell gets its outline back.
			if(childRow!=null){
				childRow.setBackgroundColor(Color.TRANSPARENT);
				if(childRow.getTag ().equals(int_currentYear+"-"+(int_currentMonth-1)+"-"+int_currentDay)){
						childRow.setBackgroundDrawable(gradientDrawable);
				}
			}
			
			view.setBackgroundColor (Constants.calendar_Light);
			childRow=view;
			if (monthEvents != null) {
				String date = (String) view.getTag();
				if (date != null) {
					String[] datearray = date.split("-");
					int curr_Year = Integer.parseInt(datearray[0]),curr_Month=Integer.parseInt(datearray[1]), curr_Day=Integer.parseInt(datearray[2]);
					// Turns the tag's 0-based month into a 1-based one; a tag of year-2-5 becomes
					// year-3-5 before it reaches reload_DrawerList.
					reload_DrawerList(curr_Year + "-" + (curr_Month+1) + "-" + curr_Day);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ly_cal_btn_next:
			// Compares today's month with the displayed month minus one, checked before month
			// changes.
			if (int_currentMonth == month - 1
					&& int_currentYear == year) {
				day = int_currentDay;
			} else {
				day = 1;
				weekofday = 0;
			}
			// Wraps from month 12 to month 1 of the next year. The grid is then rebuilt with 0 as
			// its day argument.
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
			setGridCellAdapterToDate(month, year, 0);
			break;
		case R.id.ly_cal_btn_pre:
			if (int_currentMonth == month - 1
					&& int_currentYear == year) {
				day = int_currentDay;
			} else {
				day = 1;
				weekofday = 0;
			}
			// Wraps from month 1 to month 12 of the previous year.
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			setGridCellAdapterToDate(month, year, 0);
			break;
		default:
			break;
		}
	}

	// The grid cell that is highlighted at present, or null. It is reset on each month change so
	// that a view from the old month is never restyled.
	View childRow = null;
	private void setGridCellAdapterToDate(int month, int year, int day) {
		childRow=null;
		// Calendar months are 0-based, hence month - 1; this date sets the header text.
		calendar.set(year, month - 1, 1);
		monthEvents = eventIterator
				.getEvent_of_month(month, year);
		monthEvents = eventIterator.sortEvents(monthEvents);
		cal_adp = new CalendarAdapter(getActivity(),
				R.id.calendar_day_gridcell, month, year, int_currentMonth,
				int_currentYear, day, monthEvents);
		txt_month.setText(DateFormat.format("MMMM yyyy", calendar.getTime())
				.toString().toUpperCase());
		cal_adp.notifyDataSetChanged();
		grid.setAdapter(cal_adp);
		
		// Lets the still-registered layout listener size the drawer again once the new adapter has
		// been laid out.
		mMeasured=false;
		
		// Posting defers the work until the grid has laid out children for the new adapter.
		// Calendar_DatePos of -1 means no cell to highlight, and it is reset so the highlight
		// happens once. getChildAt gives null when no child sits at that index, which the catch
		// absorbs.
		grid.post(new Runnable() {
			
			@Override
			public void run() {
				if(Constants.Calendar_DatePos>-1){
					childRow=grid.getChildAt (Constants.Calendar_DatePos);
					try{
					childRow.setBackgroundColor (Constants.calendar_Light);
					}catch (NullPointerException nE){}
					Constants.Calendar_DatePos=-1;
				}
			}
		});
		// After a month change the drawer lists events from day 1 of the shown month.
		reload_DrawerList(year+"-"+month+"-"+1);
	}


	// Takes year-month-day with a 1-based month and pads the day to two digits. The month comes
	// back unchanged, since sel_month is incremented and then passed as sel_month-1. For example,
	// year-3-5 calls selectedWeekDrawer with 05, 3 and the year; parseInt accepts the leading
	// zero.
	private void reload_DrawerList(String date) {
		String curr_date = null;
		String[] datearray = date.split("-");
		int sel_year = Integer.parseInt(datearray[0]), sel_month=Integer.parseInt(datearray[1]), sel_day=Integer.parseInt(datearray[2]);
		String strmonth="",strday="";
		sel_month++;
		if (sel_month < 10) {
			strmonth = "0" + sel_month;
		} else {
			strmonth = sel_month + "";
		}
		if (sel_day < 10) {
			strday = "0" + (sel_day);
		} else {
			strday =(sel_day) + "";
		}
		curr_date=strday + "/" + strmonth+ "/" + sel_year;

		selectedWeekDrawer(strday, sel_month-1 + "",sel_year + "");
	}
	List<String> listDataHeader;
	// Expects a 1-based month. It asks eventIterator for events from the given date, sorts them,
	// and rebuilds calendarParents as one header per start date. It may be called from a
	// background thread, so view work is posted to the UI thread.
	private void selectedWeekDrawer(String dayText,	String monthText, String yearText) {
		String curr_date1 = dayText + "/" + monthText + "/"
				+ yearText;

		calendarParents.clear();

		List<Event> events=eventIterator.getEvent_AfterDate(Integer.parseInt(dayText), Integer.parseInt(monthText), Integer.parseInt(yearText));
		events = eventIterator.sortEvents(events);

		if(events!=null && events.size()>0) {
			int totalRow = events.size();
			String tmpDate = events.get(0).getEvent_startdate();
			ArrayList<Event> dayEvents = new ArrayList<>();
			// The bound is inclusive so that one extra pass flushes the last group. With start
			// dates A, A, B: rows 0 and 1 collect A; row 2 differs, so it flushes [A, A] and
			// starts [B]; row 3 equals totalRow and flushes [B].
			for (int row = 0; row <= totalRow; row++) {
				if (row == totalRow) {
					CalendarParent calendarParent = new CalendarParent();
					calendarParent.setName(Utils.getHeaderFormat(tmpDate));
					calendarParent.setEvents(dayEvents);
					if (dayEvents.size() > 0)
						calendarParents.add(calendarParent);
					dayEvents = new ArrayList<>();
					break;
				}
				// Only adjacent events with equal start-date strings (ignoring case) are grouped,
				// so the grouping relies on the sort above.
				if (!tmpDate.equalsIgnoreCase(events.get(row).getEvent_startdate())) {
					CalendarParent calendarParent = new CalendarParent();
					calendarParent.setName(Utils.getHeaderFormat(tmpDate));
					calendarParent.setEvents(dayEvents);
					if (dayEvents.size() > 0)
						calendarParents.add(calendarParent);
					dayEvents = new ArrayList<>();
					tmpDate = events.get(row).getEvent_startdate();
				}
				dayEvents.add(events.get(row));
			}
		}

		// Adapter and visibility changes must happen on the UI thread, even when this method runs
		// on the thread started in continueInit.
		MainActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				// The old adapter is invalidated before it is replaced, because the new one shares
				// calendarParents with it.
				if (listAdapter != null) {
					listAdapter.notifyDataSetInvalidated();
				}
				listAdapter = new CalendarSliderAdapter(getActivity(),
						calendarParents, CalendarFragment.this);
				listview.setAdapter(listAdapter);

				// With no groups, the list is hidden and the no-events label is shown instead.
				if (calendarParents.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					noEvents.setVisibility(View.GONE);
				} else {
					listview.setVisibility(View.GONE);
					noEvents.setVisibility(View.VISIBLE);
				}

				MainActivity.hideHandler(500);

			}
		});

	}

	CalendarSliderAdapter listAdapter;

	// Moves the given Calendar back to its first day of week, then formats seven consecutive days
	// as dd/MM/yyyy. The argument is changed and ends up one week past that start. If the week
	// starts on day 1 and the calendar is on day 4, it first adds -3.
	private String[] getWeekdays(Calendar calendarweek) {
			calendarweek.add(Calendar.DAY_OF_WEEK, calendarweek.getFirstDayOfWeek() - calendarweek.get(Calendar.DAY_OF_WEEK));
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String[] days = new String[7];
			for (int i = 0; i < 7; i++) {
				days[i] = sdf.format(calendarweek.getTime());
				calendarweek.add(Calendar.DAY_OF_WEEK, 1);
			}
			return days;
	}

	// The grid's bottom edge becomes default_distance. The drawer is opened up to it, and the
	// touch listener snaps against that same value.
	public void changeslidercontentsize() {
		int gridheight = grid.getBottom();
		int drawer_height = slidingDrawer.getBottom();
		int drawermin_height = drawer_height - drawerHandle.getHeight();
		default_distance =gridheight;
		slidingDrawer.openUpto(default_distance, true);
	}
	private boolean onUp = false;
	private boolean onDown = false;
	// A vertical movement of more than this many pixels counts as a swipe.
	private int SWIPE_DISTANCE = 5;

	GestureDetector gestureDetector = new GestureDetector(
			new MyGestureDetector());

	View.OnTouchListener gestureListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// On release, the handle snaps by its side of default_distance and the last scroll
				// direction. Below the grid edge, down goes to Global.dh and up goes back to the
				// edge. Above it, down goes to the edge and up goes to 0. At the edge, or with no
				// direction, it does not move.
				int position = slidingDrawer.getHandle().getTop();
				if (default_distance < position) {
					if (onDown) {
						slidingDrawer.moveHandle(Global.dh);
					} else if (onUp) {
						slidingDrawer.moveHandle(default_distance);
					}

				} else if (default_distance > position) {
					if (onDown) {
						slidingDrawer.moveHandle(default_distance);
					} else if (onUp) {
						slidingDrawer.moveHandle(0);
					}
				}

				Log.e("In Action Up", "In Action Up");
				break;
			}

			// Every event, ACTION_UP included, also reaches the detector, whose result decides
			// whether the touch is consumed.
			return gestureDetector.onTouchEvent(event);
		}
	};

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Measures total displacement from the gesture's down event, not the step distanceY.
			// For example, e1 at y 100 and e2 at y 104 give 4, which is within SWIPE_DISTANCE, so
			// both flags clear.
			final float distY = e2.getY() - e1.getY();

			if (distY > SWIPE_DISTANCE) {
				onDown = true;
				onUp = false;
			} else if (distY < -SWIPE_DISTANCE) {
				onDown = false;
				onUp = true;
			} else {
				onDown = false;
				onUp = false;
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);

		}

	}
	
	@Override
	public void onPause() {
		// isPaused is set only when Constants.current_OpenCategory is non-zero; onResume clears
		// it.
		if(Constants.current_OpenCategory != 0 )
			isPaused = true;
		super.onPause();
	}
	private boolean isPaused = false;
	@Override
	public void onResume() {
		if(isPaused){
			isPaused = false;
		}
		super.onResume();
	}

}
