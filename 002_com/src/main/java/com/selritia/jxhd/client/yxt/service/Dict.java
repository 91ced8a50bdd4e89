/*
 * Holds a set of string constants and five lookup maps, all built once when the class is
 * initialized, plus static helpers that rewrite text through fixed chains of String.replace calls.
 * The maps are package-private and are filled only inside static blocks; no method in this class
 * reads them. Each helper passes its argument through its chain, feeding the output of one replace
 * into the next, and returns the last result. The helpers keep no state, so callers may use them
 * in any order.
 */
package com.selritia.jxhd.client.yxt.service;

import java.util.HashMap;

/**
 * All members are static, so the class is used without creating instances.
 */
public class Dict {
    /**
     * These are compile-time constants, so Java copies their values into each class that uses
     * them; after changing a value, every caller must be recompiled or it keeps the old one.
     */
    public static final String ZUOYE = "";
    public static final String PUTONGZUOYE = "";
    public static final String PUTONGZUOYEMENG = "";
    public static final String MENGYUZUOYE = "";
    public static final String MENGYUZUOYEMENG = "";
    public static final String MEISHUZUOYE = "";
    public static final String MEISHUZUOYEMENG = "";
    public static final String WULIZUOYE = "";
    public static final String WULIZUOYEMENG = "";
    public static final String SHUXUEZUOYE = "";
    public static final String SHUXUEZUOYEMENG = "";
    public static final String YINGYUZUOYE = "";
    public static final String YINGYUZUOYEMENG = "";
    public static final String YINYUEZUOYE = "";
    public static final String YINYUEZUOYEMENG = "";
    public static final String TIYUZUOYE = "";
    public static final String TIYUZUOYEMENG = "";
    public static final String YUWENZUOYE = "";
    public static final String YUWENZUOYEMENG = "";
    public static final String LISHIZUOYE = "";
    public static final String LISHIZUOYEMENG = "";
    public static final String ZHENGZHIZUOYE = "";
    public static final String ZHENGZHIZUOYEMENG = "";
    public static final String SHENGWUZUOYE = "";
    public static final String SHENGWUZUOYEMENG = "";
    public static final String DILIZUOYE = "";
    public static final String DILIZUOYEMENG = "";
    public static final String HUAXUEZUOYE = "";
    public static final String HUAXUEZUOYEMENG = "";

    /**
     * Each name here has a matching MENG-suffixed partner, as in the block above; only the first
     * few appear in gradeLevelMaps, and none appear in a replace chain.
     */
    public static final String MENGYU = "";
    public static final String MENGYUMENG = "";
    public static final String MEISHU = "";
    public static final String MEISHUMENG = "";
    public static final String WULI = "";
    public static final String WULIMENG = "";
    public static final String SHUXUE = "";
    public static final String SHUXUEMENG = "";
    public static final String YINGYU = "";
    public static final String YINGYUMENG = "";
    public static final String YINYUE = "";
    public static final String YINYUEMENG = "";
    public static final String TIYU = "";
    public static final String TIYUMENG = "";
    public static final String YUWEN = "";
    public static final String YUWENMENG = "";
    public static final String LISHI = "";
    public static final String LISHIMENG = "";
    public static final String ZHENGZHI = "";
    public static final String ZHENGZHIMENG = "";
    public static final String SHENGWU = "";
    public static final String SHENGWUMENG = "";
    public static final String DILI = "";
    public static final String DILIMENG = "";
    public static final String HUAXUE = "";
    public static final String HUAXUEMENG = "";
    public static final String QITAZUOYE = "";
    public static final String QITAZUOYMENG = "";
    public static final String JIAZHANGXIEZHUZUOYE = "";
    public static final String JIAZHANGXIEZHUZUOYEMENG = "";

    /**
     * The names in this block pair with the Zhong-suffixed names in the next one; typeMaps links
     * four of those pairs.
     */
    public static final String YueKao = "";
    public static final String DanYuanYueKao = "";
    public static final String QiZhong = "";
    public static final String QiMo = "";
    public static final String ChengYuanFenXiang = "";
    public static final String ZhangHaoCuoWu = "";
    public static final String ZunJing = "";
    public static final String JiaZhang = "";
    public static final String LaoShi = "";
    public static final String TuPian = "";
    public static final String ZiDingYi = "";

    public static final String YueKaoZhong = "";
    public static final String DanYuanYueKaoZhong = "";
    public static final String QiZhongZhong = "";
    public static final String QiMoZhong = "";
    public static final String ChengYuanFenXiangZhong = "";
    public static final String ZunJingZhong = "";
    public static final String JiaZhangZhong = "";
    public static final String LaoShiZhong = "";
    public static final String TuPianZhong = "";
    public static final String ZiDingYiZhong = "";
    public static final String Ren = "";
    public static final String RenZhong = "";

    /**
     * Declared before its static block because Java runs static initializers in textual order, and
     * a block placed above the field could not use it.
     */
    static final HashMap<String, String> typeMaps = new HashMap<String, String>();

    static {
        // Five pairs are added, one from each of five constants to its partner; HashMap keeps only
        // the last value put for a key that is already present.
        typeMaps.put(ZUOYE, MENGYUZUOYE);
        typeMaps.put(YueKao, YueKaoZhong);
        typeMaps.put(QiZhong, QiZhongZhong);
        typeMaps.put(QiMo, QiMoZhong);
        typeMaps.put(ChengYuanFenXiang, ChengYuanFenXiangZhong);
    }

    /**
     * Filled by the static block below with literal keys and subject constants as values, in the
     * same way as typeMaps.
     */
    static final HashMap<String, String> gradeLevelMaps = new HashMap<String, String>();

    static {
        // Every put here uses a literal key, so the map's contents depend on those literals as
        // well as on the constants used as values.
        gradeLevelMaps.put("", MENGYU);
        gradeLevelMaps.put("", MEISHU);
        gradeLevelMaps.put("", WULI);
        gradeLevelMaps.put("", SHUXUE);
        gradeLevelMaps.put("", YINGYU);
    }

    /**
     * Holds twelve literal-to-literal pairs; a repeated key replaces the earlier value rather than
     * adding an entry, so the final size can be below twelve.
     */
    static final HashMap<String, String> lessonTimeNameMaps = new HashMap<String, String>();

    static {
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
        lessonTimeNameMaps.put("", "");
    }


    /**
     * Built like lessonTimeNameMaps, but from four literal pairs.
     */
    static final HashMap<String, String> lessonTimeTypeMaps = new HashMap<String, String>();

    static {
        lessonTimeTypeMaps.put("", "");
        lessonTimeTypeMaps.put("", "");
        lessonTimeTypeMaps.put("", "");
        lessonTimeTypeMaps.put("", "");
    }

    /**
     * Built from eighteen literal pairs, with the same overwrite rule for repeated keys.
     */
    static final HashMap<String, String> courseMaps = new HashMap<String, String>();

    static {
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
        courseMaps.put("", "");
    }

    /**
     * Applies thirteen replacements in order: ZUOYE, PUTONGZUOYE, then eleven subject ZUOYE
     * constants. DILIZUOYE, HUAXUEZUOYE and all MENG-suffixed constants are not used. A null
     * argument throws NullPointerException at the first call.
     */
    public static String replaceSourse(String sourse) {
        // ZUOYE runs first, so any later pattern that contains its value is searched for in text
        // that has already been rewritten. Reordering these lines can therefore change the output.
        sourse = sourse.replace(ZUOYE, "");
        sourse = sourse.replace(PUTONGZUOYE, "");
        sourse = sourse.replace(MENGYUZUOYE, "");
        sourse = sourse.replace(MEISHUZUOYE, "");
        sourse = sourse.replace(WULIZUOYE, "");
        sourse = sourse.replace(SHUXUEZUOYE, "");
        sourse = sourse.replace(YINGYUZUOYE, "");
        sourse = sourse.replace(YINYUEZUOYE, "");
        sourse = sourse.replace(TIYUZUOYE, "");
        sourse = sourse.replace(YUWENZUOYE, "");
        sourse = sourse.replace(LISHIZUOYE, "");
        sourse = sourse.replace(ZHENGZHIZUOYE, "");
        sourse = sourse.replace(SHENGWUZUOYE, "");
        return sourse;
    }

    /**
     * Runs thirteen literal replacements in sequence, each over the previous result.
     * String.replace rewrites every non-overlapping match from left to right, so one line's output
     * can become input for a match on a later line.
     */
    public static String replaceWorkName(String workName) {
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        workName = workName.replace("", "");
        return workName;
    }

    /**
     * Returns its argument unchanged, including null, unlike the other helpers, which throw on
     * null.
     */
    public static String replaceWorkNameTxt(String workName) {
        return workName;
    }

    /**
     * Four replacements applied in order to a user name; null input throws NullPointerException.
     */
    public static String replaceMessageUserName(String userName) {
        userName = userName.replace("", "");
        userName = userName.replace("", "");
        userName = userName.replace("", "");
        userName = userName.replace("", "");
        return userName;
    }

    /**
     * Five replacements applied in order to message content. The result is a new string each time
     * a match is found, and the caller's original string is not changed.
     */
    public static String replaceMessageContent(String content) {
        content = content.replace("", "");
        content = content.replace("", "");
        content = content.replace("", "");
        content = content.replace("", "");
        content = content.replace("", "");
        return content;
    }

    /**
     * Three replacements applied in order to a type name; each works on the text left by the one
     * before.
     */
    public static String replaceWorkType(String typeName) {
        typeName = typeName.replace("", "");
        typeName = typeName.replace("", "");
        typeName = typeName.replace("", "");
        return typeName;
    }

    /**
     * Five replacements applied in order to an exam name, following the same chaining as the other
     * helpers.
     */
    public static String replaceExamNameType(String examName) {
        examName = examName.replace("", "");
        examName = examName.replace("", "");
        examName = examName.replace("", "");
        examName = examName.replace("", "");
        examName = examName.replace("", "");
        return examName;
    }

    /**
     * A single replacement, so its result does not depend on any ordering; null input throws
     * NullPointerException.
     */
    public static String replaceXiangCe(String name) {
        name = name.replace("", "");
        return name;
    }
}
