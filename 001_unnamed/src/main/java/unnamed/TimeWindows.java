/*
 * Parses bracketed time ranges into Pair(start, end) strings of four characters each. It then
 * tests whether the current time falls inside the window held at a given index of
 * AppSession.pendingList. Times are compared as HHMM strings, which order correctly only because
 * both sides have the same fixed width. A helper refills a list with 36 fixed default ranges.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class TimeWindows
{

    // 去掉最外层括号后，逐个解析 [...] 分组，每项前4位为开始时间、后4位为结束时间
    public static ArrayList parseTimeRanges(String permission)
    {
        String ranges = permission.replaceAll(" ", "");
        ArrayList windows = new ArrayList();
        // Drops the first and last characters, which are the outer brackets; a string shorter than
        // two characters fails here.
        char chars[] = (ranges = ranges.substring(1, ranges.length() - 1)).toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            if (chars[i] == '[')
            {
                // The inner loop does not stop at the first ']'; once i jumps past it, the same
                // scan goes on to the next group. For "[08001200,14001800],[09001700]", the ']' at
                // 18 gives two pairs and sets i to 20, and the ']' at 29 takes the range from 20
                // to 29 and gives (0900,1700).
                for (int j = i; j < chars.length; j++)
                {
                    if (chars[j] == ']')
                    {
                        String group = ranges.substring(i, j + 1).trim();
                        if (group.indexOf(",") >= 0)
                        {
                            // A group with commas is unwrapped, and each item's first eight
                            // characters become one pair, so 08001200 gives ("0800","1200"); every
                            // item needs at least eight characters, and all pairs join one flat
                            // result.
                            group = group.substring(1, group.length() - 1);
                            List list = new ArrayList();
                            list.clear();
                            String args[] = group.split(",");
                            for (int k = 0; k < args.length; k++)
                            {
                                String item;
                                list.add(Pair.create((item = args[k].trim())
                                        .substring(0, 4), item.substring(4, 8)));// startHour+startMinute,
                                // endHour+endMinute
                            }
                            windows.addAll(list);
                        }
                        else
                        {
                            // A single-item group still has its brackets, hence the offsets 1 to 5
                            // and 5 to 9.
                            windows.add(Pair.create(group.substring(1, 5),
                                    group.substring(5, 9)));
                        }
                        // Skips the ']' and exactly one separator character after it.
                        i = j + 2;
                    }
                }
            }
        }
        return windows;
    }

    /**
     * Clears the list and adds 36 pairs that all start "0000"; the zero-based positions 2, 3, 11
     * to 14, 34 and 35 end "2400", and the rest end "0000".
     */
    private static void fillDefaultRanges(List list)
    {
        list.clear();
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "2400"));
        list.add(Pair.create("0000", "2400"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "2400"));
        list.add(Pair.create("0000", "2400"));
        list.add(Pair.create("0000", "2400"));
        list.add(Pair.create("0000", "2400"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "0000"));
        list.add(Pair.create("0000", "2400"));
        list.add(Pair.create("0000", "2400"));
    }

    public static boolean isWithinTimeWindow(int i)
    {
        AppConfig.isAutoLoginEnabled();
        try
        {
            Object window;
            // The slot can hold one Pair or a List of Pairs; an empty slot, or any exception such
            // as a bad index, gives false.
            if ((window = AppSession.pendingList.get(i)) == null)
            {
                return false;
            }
            Date date;
            // Builds the current local time as HHMM, so 9:05 gives "09" and "05", which make
            // "0905".
            String hour = String.valueOf((date = Calendar.getInstance().getTime())
                    .getHours());
            String minute = String.valueOf(date.getMinutes());
            if (hour.length() <= 1)
            {
                hour = (new StringBuilder("0")).append(hour).toString();
            }
            if (minute.length() <= 1)
            {
                minute = (new StringBuilder("0")).append(minute).toString();
            }
            String now = (new StringBuilder(hour)).append(minute).toString();
            if (window instanceof Pair)
            {
                Pair pair = (Pair) window;
                // Both bounds are exclusive: for ("0900","1800"), 0900 and 1800 give false, while
                // 0901 and 1759 give true.
                if (now.compareTo((String) pair.first) > 0
                        && now.compareTo((String) pair.second) < 0)
                {
                    return true;
                }
            }
            else if (window instanceof List)
            {
                List list = (List) window;
                Iterator iterator = list.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    Pair pair;
                    // Pairs whose start is not before now are skipped; the first pair with start <
                    // now < end gives true, and running out of pairs gives false.
                    if (now.compareTo((String) (pair = (Pair) iterator.next()).first) <= 0)
                    {
                        continue;
                    }
                    if (now.compareTo((String) pair.second) < 0)
                    {
                        return true;
                    }
                } while (true);
            }
            return false;
        }
        catch (Throwable throwable)
        {
            // 出错时视为不在时间段内
        }
        return false;
    }
}
