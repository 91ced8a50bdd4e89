/*
 * Orders schedule entries by the month, day and time of their time field, ignoring the year.
 * compareTo casts its argument and delegates to compareTime, which formats both dates as
 * MMddHHmmss, parses them as integers and returns -1, 0 or 1. isBeforeDate applies the same key as
 * a boolean.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ScheduleItem implements Comparable {

    public String label;
    public int priority;
    public int count;
    public String note;
    public boolean enabled;
    public Date time;
    public ArrayList members;


    private ScheduleItem(String label, int priority, int count, String note, Date time, ArrayList members,
                        boolean enable) {
        this.label = label;
        this.priority = priority;
        this.count = count;
        this.note = note;
        this.time = time;
        this.enabled = enable;
        this.members = members;
    }

    private int compareTime(ScheduleItem item2) {

        // Example: 5 March 14:30:00 formats to 0305143000 and parses to 305143000. The largest
        // key, 1231235959, fits in an int, and so does any difference between keys. Dates in
        // different years compare as if they fell in the same year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss");
        int time1 = Integer.parseInt(simpleDateFormat.format(time));
        int time2 = Integer.parseInt(simpleDateFormat.format(item2.time));
        // Strictly earlier gives -1; equal keys give 0; later gives 1.
        if (time1 - time2 < 0) {
            return  -1;
        } else if (time1 - time2 > 0) {
            return  1;
        } else{
            return  0;
        }
    }

    private static boolean isBeforeDate(Date date1,Date date2){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss");
        int time1 = Integer.parseInt(simpleDateFormat.format(date1));
        int time2 = Integer.parseInt(simpleDateFormat.format(date2));
        if(time1 - time2 < 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(Object o) {
        // Passing anything other than a ScheduleItem throws ClassCastException.
        ScheduleItem item2 = (ScheduleItem) o;
        return this.compareTime(item2);
    }
}
