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
    public static ArrayList parseTimeRanges(String s)
    {
        // Spaces are removed first. The step of i = j + 2 below requires each "]" to be followed
        // directly by "," and then the next "[".
        String s1 = s.replaceAll(" ", "");
        ArrayList arraylist = new ArrayList();
        // The input must have outer brackets. A null input throws, and an input shorter than two
        // characters throws too.
        char ac[] = (s1 = s1.substring(1, s1.length() - 1)).toCharArray();
        for (int i = 0; i < ac.length; i++)
        {
            if (ac[i] == '[')
            {
                for (int j = i; j < ac.length; j++)
                {
                    if (ac[j] == ']')
                    {
                        // For example, "[[08001200,14001800],[09001700]]" yields the pairs
                        // (0800,1200), (1400,1800) and (0900,1700) in one flat list.
                        String s2 = s1.substring(i, j + 1).trim();
                        if (s2.indexOf(",") >= 0)
                        {
                            s2 = s2.substring(1, s2.length() - 1);
                            List list = new ArrayList();
                            list.clear();
                            String args[] = s2.split(",");
                            for (int k = 0; k < args.length; k++)
                            {
                                String s3;
                                // Each item must be at least 8 characters long, HHMM start
                                // followed by HHMM end. A shorter item throws.
                                list.add(Pair.create((s3 = args[k].trim())
                                        .substring(0, 4), s3.substring(4, 8)));// startHour+startMinute,
                                // endHour+endMinute
                            }
                            arraylist.addAll(list);
                        }
                        else
                        {
                            // This group has no comma, so the offsets skip its "[" instead of
                            // stripping the brackets first.
                            arraylist.add(Pair.create(s2.substring(1, 5),
                                    s2.substring(5, 9)));
                        }
                        i = j + 2;
                    }
                }
            }
        }
        return arraylist;
    }

    private static void fillDefaultRanges(List list)
    {
        // Fills exactly 36 entries. Positions 2, 3, 11 to 14, 34 and 35 are "0000" to "2400". The
        // rest are "0000" to "0000", which the strict comparisons in isWithinTimeWindow can never
        // match.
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
            Object obj;
            // The entry may be a single Pair or a List of Pairs of HHMM strings.
            if ((obj = AppSession.pendingList.get(i)) == null)
            {
                return false;
            }
            Date date;
            String s1 = String.valueOf((date = Calendar.getInstance().getTime())
                    .getHours());
            String s2 = String.valueOf(date.getMinutes());
            // Zero-padding keeps the time at four digits, so string comparison orders times
            // correctly. For example, 9:05 becomes "0905".
            if (s1.length() <= 1)
            {
                s1 = (new StringBuilder("0")).append(s1).toString();
            }
            if (s2.length() <= 1)
            {
                s2 = (new StringBuilder("0")).append(s2).toString();
            }
            String s = (new StringBuilder(String.valueOf(s1))).append(s2).toString();
            if (obj instanceof Pair)
            {
                Pair pair = (Pair) obj;
                // Both bounds are exclusive. "0800" to "1200" excludes 08:00 and 12:00, and "0000"
                // to "2400" covers every minute except 00:00.
                if (s.compareTo((String) pair.first) > 0
                        && s.compareTo((String) pair.second) < 0)
                {
                    return true;
                }
            }
            else if (obj instanceof List)
            {
                List list = (List) obj;
                Iterator iterator = list.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    Pair pair1;
                    // Skips pairs whose start is not before now, and returns true at the first
                    // pair that contains now.
                    if (s.compareTo((String) (pair1 = (Pair) iterator.next()).first) <= 0)
                    {
                        continue;
                    }
                    if (s.compareTo((String) pair1.second) < 0)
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
        // Any Throwable, such as an index outside the list, counts as outside every window.
        return false;
    }
}
