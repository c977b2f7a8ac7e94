/*
 * Process-wide singleton holding the current hero-screen filter choices: a FilterType, genre
 * categories, language, definition flag and a date range. HeroCardPagerAdapter reads it on each
 * filter pass, and the setters change it directly. getInstance is not synchronized, so the first
 * call should come from a single thread.
 */
package com.fendavex.entertainment.heroscreen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HeroFilter {
    public enum FilterType{
        TIME_ALL,
        TIME_NOW,
        TIME_TODAY,
        TIME_TOMORROW,
        TIME_LATER,
        TIME_WEEKEND,
        TIME_PREMIERE,
        TRENDING,
        FENDAVEX,
        PREMIERE
    }

    /**
     * Default Constructor
     */
    private HeroFilter() {
        // Defaults: a range from now to one year later and TIME_ALL. Language "All" matches the
        // adapter's upper-cased "ALL" test, and definition "0" means no HD restriction. Categories
        // stay null, which turns off genre filtering.
        Calendar c = new GregorianCalendar();
        from = c.getTime();
        c.add(Calendar.YEAR, 1);
        to = c.getTime();

        filterType = FilterType.TIME_ALL;
        language = "All";
        definition = "0";
    }

    private static HeroFilter mInstance;

    private Date from, to;

    private boolean isHardFilter;

    private ArrayList<CharSequence> categories;

    private FilterType filterType;

    private String language, definition;

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public boolean isHardFilter() {
        return isHardFilter;
    }

    public void setIsHardFilter(boolean isHardFilter) {
        this.isHardFilter = isHardFilter;
    }

    public ArrayList<CharSequence> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CharSequence> categories) {
        this.categories = categories;
    }

    /**
     * Returns the shared filter instance, creating it on first use
     */
    public static HeroFilter getInstance() {

        if(mInstance == null)
            mInstance = new HeroFilter();

        return mInstance;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getFilterText(){
        String s = "";
        // Reads the filter type from the shared instance rather than from this object. TIME_ALL is
        // labelled "NOW", and PREMIERE falls to the default and yields an empty string.
        FilterType filterType = HeroFilter.getInstance().getFilterType();
        switch (filterType){
            case TIME_NOW:
                s = "NOW";
                break;
            case TIME_ALL:
                s = "NOW";
                break;
            case TIME_TODAY:
                short hour = Short.parseShort(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));
                // Hours 5 to 17 give "TODAY"; any other hour, such as 04:30 or 18:10, gives
                // "TONIGHT".
                if (hour > 4 && hour < 18)s = "TODAY";
                else s = "TONIGHT";
                break;
            case TIME_TOMORROW:
                s = "TOMORROW";
                break;
            case TIME_LATER:
                s = "LATER";
                break;
            case TIME_WEEKEND:
                s = "WEEKEND";
                break;
            case TIME_PREMIERE:
                s  = "PREMIERE";
                break;
            case TRENDING:
                s = "TRENDING";
                break;
            case FENDAVEX:
                s = "FENDAVEX";
                break;
            default:
                break;
        }
        return s;
    }
}
