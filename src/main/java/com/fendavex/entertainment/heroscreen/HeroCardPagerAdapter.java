/*
 * Feeds a fragment pager with one card per event and filters which events are shown. mEventsList
 * keeps the full set of events. mOriginalEventList is the displayed list that getCount and getItem
 * read, and each filterBy method clears it, refills it from mEventsList, picks an active schedule
 * per event and sorts by that schedule's start. filter() runs the time or category filter chosen
 * in the HeroFilter singleton, then applySoftFilters, then adds an empty placeholder event if
 * nothing is left, and finally notifies HeroAdapterListeners. Events must be supplied through the
 * second constructor or updateEvents before any counting, filtering or getItem call.
 */
package com.fendavex.entertainment.heroscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.fendavex.entertainment.FendavexApplication;
import com.fendavex.entertainment.components.SmartFragmentStatePagerAdapter;
import com.fendavex.entertainment.database.model.BaseEvent;
import com.fendavex.entertainment.database.model.Channel;
import com.fendavex.entertainment.database.model.LiveCard;
import com.fendavex.entertainment.database.model.Movie;
import com.fendavex.entertainment.database.model.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class HeroCardPagerAdapter extends SmartFragmentStatePagerAdapter
{
	/**
	 * Displayed list. It is the very list object handed to the constructor or updateEvents, so
	 * each filter pass clears and refills the caller's list as well.
	 */
	private List<BaseEvent> mOriginalEventList;
	private List<HeroAdapterListener> listeners;
	/**
	 * Private copy of all events, used as the source for every filter and reset.
	 */
	private List<BaseEvent> mEventsList;

	private List<String> eventIds;


	/**
	 * Leaves both event lists null; updateEvents sets them.
	 */
	public HeroCardPagerAdapter(FragmentManager fm)
	{
		super(fm);
		listeners = new ArrayList<HeroAdapterListener>();
	}

	/**
	 * Keeps the given list as the displayed list and copies its contents into mEventsList.
	 */
	public HeroCardPagerAdapter(FragmentManager fm, List<BaseEvent> events)
	{
		super(fm);
		mOriginalEventList = events;

		mEventsList = new ArrayList<BaseEvent>();
		mEventsList.addAll(events);
		listeners = new ArrayList<HeroAdapterListener>();
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the displayed list itself, not a copy; it is null when the no-list constructor was
	 * used and updateEvents has not run yet.
	 */
	public List<BaseEvent> getOriginalEventList() throws NullPointerException
	{
		return mOriginalEventList;
	}

	public List<BaseEvent> getEventsList()
	{
		return mEventsList;
	}

	public List<HeroAdapterListener> getListeners()
	{
		return listeners;
	}

	public interface HeroAdapterListener
	{
		public void onFilterFinished();
	}

	@Override
	public Fragment getItem(int position)
	{
		// The card type is chosen by id: a null id gives an empty card, an id shorter than 4
		// characters (for example "123") is cast to LiveCard, and a longer one (for example
		// "12345") is cast to Movie.
		BaseEvent baseEvent = mOriginalEventList.get(position);
		Fragment fragment;
		if (baseEvent.getId() != null)
		{
			if (baseEvent.getId().length() < 4)
			{
				fragment = HeroScreenLiveCard.newInstance((LiveCard) baseEvent);
			}
			else
			{
				fragment = HeroScreenFragment.newInstance((Movie) baseEvent);
			}
		}
		else
		{
			fragment = HeroScreenEmptyFragment.newInstance();
		}

		return fragment;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager drop and recreate every fragment on notifyDataSetChanged,
		// because the list contents are replaced in place.
		return POSITION_NONE;
	}

	@Override
	public int getCount()
	{
		return mOriginalEventList.size();
	}

	public void filter()
	{
		mOriginalEventList.clear();

		HeroFilter heroFilter = HeroFilter.getInstance();

		switch (heroFilter.getFilterType())
		{
			case TIME_NOW:
				filterByNow();
			break;
			case TIME_ALL:
				filterByAll();
			break;
			case TIME_TODAY:
				filterByToday();
			break;
			case TIME_TOMORROW:
				filterByTomorrow();
			break;
			case TIME_LATER:
				filterByLater();
			break;
			case TIME_WEEKEND:
				filterByWeekend();
			break;
			case TIME_PREMIERE:
				filterByPremiere();
			break;
			case TRENDING:
				filterByTrending();
			break;
			case FENDAVEX:
				filterByFendavex();
			break;
			// FilterType.PREMIERE, as opposed to TIME_PREMIERE, lands here and leaves the list
			// empty, so only the placeholder event is shown.
			default:
			break;
		}

		// Soft filters run on the already time-filtered list. The placeholder is added after them,
		// so they never see it.
		applySoftFilters();

		notifyDataSetChanged();

		if (mOriginalEventList.size() == 0)
		{
			BaseEvent emptyEvent = BaseEvent.newEmptyEvent();
			mOriginalEventList.add(emptyEvent);
		}

		notifyListeners();
	}

	/**
	 * Restores every event with its first schedule active and skips the soft filters entirely.
	 */
	public void resetFilter()
	{
		filterByAll();

		if (mOriginalEventList.size() == 0)
		{
			BaseEvent emptyEvent = BaseEvent.newEmptyEvent();
			mOriginalEventList.add(emptyEvent);
		}

		notifyListeners();
	}

	private void notifyListeners()
	{
		notifyDataSetChanged();
		for (HeroAdapterListener listener : listeners) listener.onFilterFinished();
	}

	private void filterByAll()
	{
		mOriginalEventList.clear();
		mOriginalEventList.addAll(mEventsList);

		for (BaseEvent event : mEventsList)
			event.setActiveSchedule(event.getSchedules().get(0));

		sortOriginalList();
	}

	private void filterByNow()
	{
		mOriginalEventList.clear();

		Calendar cal = new GregorianCalendar();

		// The hour is read on the device clock in the default time zone, in the range 0 to 23.
		short hour = Short.parseShort(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));

		// The window runs from one hour before now to one hour after. At 20:15 it covers 19:15 to
		// 21:15, while during hour 0 it starts at now, so 00:30 gives 00:30 to 02:30.
		cal.add(Calendar.HOUR_OF_DAY, hour == 0 ? 0 : -1);
		Date start = cal.getTime();

		cal.add(Calendar.HOUR_OF_DAY, 2);
		Date end = cal.getTime();

		for (BaseEvent event : mEventsList)
		{
			// Only the first matching schedule becomes the active one, and the break keeps each
			// event from being added more than once.
			for (Schedule schedule : event.getSchedules())
			{
				if (schedule.isStartedAfter(start) && schedule.isStartedBefore(end))
				{
					event.setActiveSchedule(schedule);
					mOriginalEventList.add(event);
					break;
				}
			}
		}
		sortOriginalList();
	}

	private void filterByToday()
	{
		mOriginalEventList.clear();

		Calendar cal = new GregorianCalendar();
		Date start, end;
		short hour = Short.parseShort(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));

		// From 04:00 onward the window starts an hour back (or at now, at hour 18) and ends at
		// 05:00 the next day; 10:20 gives 09:20 to tomorrow 05:00. Before 04:00 it ends at 05:00
		// the same day, so 02:30 gives 01:30 to 05:00.
		if (hour >= 4)
		{
			if (hour != 18)
			{
				cal.add(Calendar.HOUR_OF_DAY, -1);
			}
			
			start = cal.getTime();
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		else
		{
			cal.add(Calendar.HOUR_OF_DAY, hour == 0 ? 0 : -1);
			start = cal.getTime();
			cal.add(Calendar.DAY_OF_MONTH, 0);
		}
		cal.set(Calendar.HOUR_OF_DAY, 5);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		end = cal.getTime();

		for (BaseEvent event : mEventsList)
		{

			for (Schedule schedule : event.getSchedules())
			{

				if (schedule.isStartedAfter(start) && schedule.isStartedBefore(end))
				{
					event.setActiveSchedule(schedule);
					mOriginalEventList.add(event);
					break;
				}
			}
		}

		sortOriginalList();

	}

	private void filterByTomorrow()
	{
		mOriginalEventList.clear();

		Date start, end;
		Calendar cal = new GregorianCalendar();

		short hour = Short.parseShort(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));

		// From 04:00 onward the window runs from tomorrow 00:00 to the day after at 04:00; Monday
		// 10:00 gives Tuesday 00:00 to Wednesday 04:00. Before 04:00 it runs from today 04:00 to
		// tomorrow 04:00.
		if (hour >= 4)
		{
			cal.add(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			start = cal.getTime();
			cal.set(Calendar.HOUR_OF_DAY, 4);
		}
		else
		{
			cal.add(Calendar.DAY_OF_MONTH, 0);
			cal.set(Calendar.HOUR_OF_DAY, 4);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			start = cal.getTime();
		}

		// In both branches the end is one day after the calendar's 04:00 point.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		end = cal.getTime();
		for (BaseEvent event : mEventsList)
		{
			for (Schedule schedule : event.getSchedules())
			{
				if (schedule.isStartedAfter(start) && schedule.isStartedBefore(end))
				{
					event.setActiveSchedule(schedule);
					mOriginalEventList.add(event);
					break;
				}
			}
		}

		sortOriginalList();

	}

	private void filterByLater()
	{
		mOriginalEventList.clear();

		Date start;
		Calendar cal = new GregorianCalendar();

		short hour = Short.parseShort(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));

		// The window has no end. It starts at midnight two days ahead, or one day ahead before
		// 04:00, so both Monday 10:00 and Tuesday 02:00 give Wednesday 00:00.
		if (hour >= 4)
		{
			cal.add(Calendar.DAY_OF_MONTH, 2);
		}
		else
		{
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		start = cal.getTime();

		for (BaseEvent event : mEventsList)
		{
			for (Schedule schedule : event.getSchedules())
			{
				if (schedule.isStartedAfter(start))
				{
					event.setActiveSchedule(schedule);
					mOriginalEventList.add(event);
					break;
				}
			}
		}

		sortOriginalList();
	}

	/**
	 * Weekend means a schedule starting from Friday 18:00 through Sunday. Day names are English
	 * abbreviations whatever the default locale.
	 */
	private boolean isOnWeekend(Schedule schedule)
	{
		// The hour is taken in the default time zone, and the comparisons below ignore case.
		String day = new SimpleDateFormat("EEE", Locale.ENGLISH).format(schedule.getStart());
		short hour = Short.parseShort(new SimpleDateFormat("HH").format(schedule.getStart()));

		Log.e("Day > " + day, "time > " + hour);

		return ((day.equalsIgnoreCase("FRI") && hour >= 18) ||
						day.equalsIgnoreCase("SAT") ||
						day.equalsIgnoreCase("SUN"));
	}

	private void filterByWeekend()
	{
		mOriginalEventList.clear();

		for (BaseEvent event : mEventsList)
		{

			for (Schedule schedule : event.getSchedules())
			{

				if (isOnWeekend(schedule))
				{
					event.setActiveSchedule(schedule);
					mOriginalEventList.add(event);
					break;
				}
			}

		}

		sortOriginalList();
	}

	private void filterByPremiere()
	{
		mOriginalEventList.clear();

		for (BaseEvent event : mEventsList)
		{
			for (Schedule schedule : event.getSchedules())
			{
				// The test does not depend on the schedule, so a premiere event gets its first
				// schedule as active; events with no schedules are never added.
				if (((Movie) event).getPremiere().equals("1"))
				{
					event.setActiveSchedule(schedule);
					mOriginalEventList.add(event);
					break;
				}
			}
		}

		sortOriginalList();
	}

	private void filterByTrending()
	{
		mOriginalEventList.clear();

		for (BaseEvent event : mEventsList)
		{
			// Every active schedule is cleared and the list keeps mEventsList order.
			// sortOriginalList is not called here, and its comparator dereferences the active
			// schedule.
			event.setActiveSchedule(null);
			if (event.getTrending() == 1)
			{
				mOriginalEventList.add(event);

			}
		}
	}

	private void filterByFendavex()
	{
		mOriginalEventList.clear();

		for (BaseEvent event : mEventsList)
		{
			for (Schedule schedule : event.getSchedules())
			{
				// The first schedule with getWatchlysted() == 1 becomes active.
				if (schedule.getWatchlysted() == 1)
				{
					event.setActiveSchedule(schedule);
					mOriginalEventList.add(event);
					break;
				}
			}
		}

		sortOriginalList();
	}

	public void applySoftFilters()
	{
		// A list of zero or one event is left untouched, so a single event is never soft-filtered.
		if (mOriginalEventList.size() > 1)
		{
			HeroFilter heroFilter = HeroFilter.getInstance();

			for (Iterator<BaseEvent> iterator = mOriginalEventList.iterator(); iterator.hasNext();)
			{
				BaseEvent event = iterator.next();

				if (event instanceof Movie)
				{
					if (heroFilter.getCategories() != null && heroFilter.getCategories().size() > 0)
					{
						Movie movie = (Movie) event;
						int count = 0;
						// The category string is split on commas without trimming, so in "Action,
						// Drama" the second part " Drama" matches no genre case.
						String[] actual_categories = movie.getCategory().split(",");
						for (String to_category : actual_categories)
						{
							if (genreMap(heroFilter.getCategories(), to_category))
							{
								count++;
							}
						}

						if (count == 0)
						{
							iterator.remove();
							continue;
						}
					}
				}

				// Counts down from the schedule count as schedules are turned off, and the event
				// is removed at zero. For example, 3 schedules with 2 on a wrong language leave 1,
				// so the event is kept.
				int activeSchedules = event.getSchedules().size();

				for (Schedule schedule : event.getSchedules())
				{
					Channel channel = (Channel) schedule.getLocation();
					// Each pass first marks the schedule active again, so flags set by an earlier
					// pass do not carry over.
					schedule.setIsActive(true);

					if ((heroFilter.getLanguage().toUpperCase().equals("ALL")
									|| heroFilter.getLanguage().toUpperCase().equals(channel.getLanguage().toUpperCase())))
					{
						// A schedule is turned off when HD is required ("1") but the channel is
						// "0", or when the channel number for the chosen provider is "0".
						if ((heroFilter.getDefinition().equals("1") && channel.getDefinition().equals("0")) || (getChannelNumber(channel).equals("0")))
						{
							schedule.setIsActive(false);
							activeSchedules--;
						}
					}
					else
					{
						schedule.setIsActive(false);
						activeSchedules--;
					}
				}

				if (activeSchedules == 0)
				{
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Maps one genre of the movie onto the selected menu categories, and some genres match a
	 * broader choice: "Documentary" matches only when "Drama" is selected, and "Animation" matches
	 * "Animation" or "Family". Unknown genres match nothing. contains() compares with
	 * String.equals, so selected entries must be Strings to match.
	 */
	private boolean genreMap(ArrayList<CharSequence> categories, String to_category)
	{
		boolean positive = false;
		switch (to_category)
		{
			case "Action":
				positive = categories.contains("Action");
				break;
			case "Adventure":
				positive = categories.contains("Adventure");
				break;
			case "Animation":
				positive = (categories.contains("Animation") || categories.contains("Family"));
				break;
			case "Classic":
				positive = categories.contains("Classic");
				break;
			case "Comedy":
				positive = categories.contains("Comedy");
				break;
			case "Drama":
				positive = categories.contains("Drama");
				break;
			case "Family":
				positive = categories.contains("Family");
				break;
			case "Fantasy":
				positive = categories.contains("Fantasy");
				break;
			case "Horror":
				positive = categories.contains("Horror");
				break;
			case "Mystery":
				positive = (categories.contains("Mystery") || categories.contains("Thriller"));
				break;
			case "Romance":
				positive = categories.contains("Romance");
				break;
			case "Sci-Fi":
				positive = categories.contains("Sci-Fi");
				break;
			case "Thriller":
				positive = (categories.contains("Thriller") || categories.contains("Action"));
				break;
			case "Documentary":
				positive = categories.contains("Drama");
				break;
			case "Film-Noir":
				positive = categories.contains("Drama");
				break;
			case "Musical":
				positive = categories.contains("Drama");
				break;
			case "War":
				positive = categories.contains("Drama");
				break;
			case "Biography":
				positive = categories.contains("Drama");
				break;
			case "History":
				positive = categories.contains("Drama");
				break;
			case "Music":
				positive = categories.contains("Drama");
				break;
			case "Crime":
				positive = categories.contains("Thriller");
				break;
			case "Western":
				positive = categories.contains("Adventure");
				break;
			case "Sport":
				positive = categories.contains("Adventure");
				break;
			case "Spy":
				positive = (categories.contains("Mystery") || categories.contains("Adventure"));
				break;
			case "Satire":
				positive = categories.contains("Comedy");
				break;

			default:
				break;
		}

		return positive;
	}

	private String getChannelNumber(Channel channel)
	{
		String channelNo;

		SharedPreferences prefs = FendavexApplication.getInstance().getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE);

		// The provider index is the int "dth" in the "SOFT_FILTERS" preferences, from 0 to 7. A
		// missing key or any out-of-range value uses the same getter as index 0.
		switch (prefs.getInt("dth", 0))
		{
			case 0:
				channelNo = channel.getTatasky();
				break;
			case 1:
				channelNo = channel.getAirtel();
				break;
			case 2:
				channelNo = channel.getDishtv();
				break;
			case 3:
				channelNo = channel.getVideocon();
				break;
			case 4:
				channelNo = channel.getReliance();
				break;
			case 5:
				channelNo = channel.getHathaway();
				break;
			case 6:
				channelNo = channel.getDen();
				break;
			case 7:
				channelNo = channel.getSun();
				break;
			default:
				channelNo = channel.getTatasky();
				break;
		}

		return channelNo;
	}

	private void sortOriginalList()
	{
		// Ascending by active schedule start, with equal starts comparing as 0. Every event in the
		// list must have an active schedule.
		Collections.sort(mOriginalEventList, new Comparator<BaseEvent>()
		{
			@Override
			public int compare(BaseEvent lhs, BaseEvent rhs)
			{
				return lhs.getActiveSchedule().getStart().equals(rhs.getActiveSchedule().getStart()) ? 0 :
								lhs.getActiveSchedule().getStart().before(rhs.getActiveSchedule().getStart()) ? -1 : 1;
			}
		});
	}

	@SuppressWarnings("unused")
	private void filterByDate()
	{
		HeroFilter heroFilter = HeroFilter.getInstance();

		for (BaseEvent event : mEventsList)
		{
			for (Schedule schedule : event.getSchedules())
			{
				if (schedule.isBetween(heroFilter.getFrom(), heroFilter.getTo()))
				{
					mOriginalEventList.add(event);
					break;
				}
			}
		}
	}

	/**
	 * Updates the entire adapter with new data.
	 */
	public void updateEvents(List<BaseEvent> events)
	{
		// Neither list is filtered and no change is notified here. The caller's list becomes the
		// displayed list and a fresh copy replaces mEventsList.
		this.mOriginalEventList = events;

		mEventsList = new ArrayList<BaseEvent>();
		mEventsList.addAll(events);

	}

	public void removeStreams()
	{
		// getId() must be non-null here, unlike in getItem; ids shorter than 5 characters are
		// removed.
		for (Iterator<BaseEvent> iterator = mOriginalEventList.iterator(); iterator.hasNext();)
		{
			BaseEvent event = iterator.next();
			if (event.getId().length() < 5)
				iterator.remove();
		}
		notifyDataSetChanged();
	}

	public void appendEvents(List<BaseEvent> events)
	{
		// Only the displayed list gains these events, not mEventsList, so the next filter or reset
		// drops them again.
		mOriginalEventList.addAll(0, events);
		notifyDataSetChanged();
	}

	public void goLive(List<BaseEvent> live_cards)
	{
		mOriginalEventList.addAll(0, live_cards);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getRegisteredFragment(int pos)
	{
		return super.getRegisteredFragment(pos);
	}

	public void addHeroAdapterListener(HeroAdapterListener listener)
	{
		// No duplicate check is made; listeners are called after each filter and reset.
		listeners.add(listener);
	}
}
