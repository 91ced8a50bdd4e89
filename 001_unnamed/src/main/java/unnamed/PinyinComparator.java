/*
 * Orders contacts, groups and circles by the pinyin of their display names, and ranks GroupInfo by
 * group type first. For each supported pair of the same type, it takes the name, or an id when the
 * name is empty, converts both strings through CommonUtil.getPinYinInfo and compares them ignoring
 * case. A pair of different or unsupported types keeps the empty starting strings and goes through
 * the same pinyin step.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import logic.bean.Circle;
import logic.extenal.android.bean.ClusterContactInfo;
import logic.extenal.android.bean.PabGroupInfo;
import logic.util.CommonUtil;
import logic.util.Util;

public final class PinyinComparator implements Comparator {

    @SuppressWarnings("unchecked")
    @Override
    public final int compare(Object o1, Object o2) {
        String s1 = "";
        String s2 = "";

        if ((o1 instanceof ContactDetail) && (o2 instanceof ContactDetail)) {
            ContactDetail detail1 = (ContactDetail) o1;
            ContactDetail detail2 = (ContactDetail) o2;
            // Falls back to ecpAccount when the name is null or empty, so an unnamed entry sorts
            // by its account.
            s1 = (TextUtils.isEmpty(detail1.name) ? detail1.ecpAccount : detail1.name);
            s2 = (TextUtils.isEmpty(detail2.name) ? detail2.ecpAccount : detail2.name);
        } else if ((o1 instanceof PabGroupInfo) && (o2 instanceof PabGroupInfo)) {
            PabGroupInfo detail1 = (PabGroupInfo) o1;
            PabGroupInfo detail2 = (PabGroupInfo) o2;
            s1 = (TextUtils.isEmpty(detail1.name) ? detail1.groupId : detail1.name);
            s2 = (TextUtils.isEmpty(detail2.name) ? detail2.groupId : detail2.name);
        } else if ((o1 instanceof ClusterContactInfo) && (o2 instanceof ClusterContactInfo)) {
            ClusterContactInfo detail1 = (ClusterContactInfo) o1;
            ClusterContactInfo detail2 = (ClusterContactInfo) o2;
            s1 = (TextUtils.isEmpty(detail1.name) ? detail1.ecpAccount : detail1.name);
            s2 = (TextUtils.isEmpty(detail2.name) ? detail2.ecpAccount : detail2.name);
        } else if ((o1 instanceof GroupInfo) && (o2 instanceof GroupInfo)) {
            GroupInfo detail1 = (GroupInfo) o1;
            GroupInfo detail2 = (GroupInfo) o2;

            // 不同类型的群组按类型排序
            Map orders = new HashMap();
            orders.put("basic", 4);
            orders.put("person", 3);
            orders.put("temporary", 2);
            orders.put("association", 1);

            if (Util.isNotEmpty(detail1.groupType) && Util.isNotEmpty(detail2.groupType)
                    && (!detail1.groupType.equals(detail2.groupType))) {
                return ((Integer) orders.get(detail2.groupType) - (Integer) orders.get(detail1.groupType));
            }

            s1 = (TextUtils.isEmpty(detail1.groupName) ? detail1.groupId : detail1.groupName);
            s2 = (TextUtils.isEmpty(detail2.groupName) ? detail2.groupId : detail2.groupName);
        } else if ((o1 instanceof ContactGroup2) && (o2 instanceof ContactGroup2)) {
            ContactGroup2 detail1 = (ContactGroup2) o1;
            ContactGroup2 detail2 = (ContactGroup2) o2;
            s1 = (TextUtils.isEmpty(detail1.groupName) ? detail1.groupId : detail1.groupName);
            s2 = (TextUtils.isEmpty(detail2.groupName) ? detail2.groupId : detail2.groupName);
        } else if ((o1 instanceof Circle) && (o2 instanceof Circle)) {
            Circle detail1 = (Circle) o1;
            Circle detail2 = (Circle) o2;
            // Circles use the name directly, with no id fallback.
            s1 = detail1.name;
            s2 = detail2.name;
        }

        // The conversion runs after the strings are chosen, so an id fallback is converted as
        // well. For example, an empty pinyin against "zhang" gives 0 - 1 = -1.
        s1 = CommonUtil.getPinYinInfo(s1).pinyin;
        s2 = CommonUtil.getPinYinInfo(s2).pinyin;
        // Items whose pinyin is empty compare equal to each other and sort before all others.
        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
            return (TextUtils.isEmpty(s1) ? 0 : 1) - (TextUtils.isEmpty(s2) ? 0 : 1);
        }
        // compareToIgnoreCase folds case before comparing character by character, so "Li" and "li"
        // tie.
        return s1.compareToIgnoreCase(s2);
    }

}
