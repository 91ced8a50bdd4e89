/*
 * Holds a block of integer result codes for AbstractResult subclasses and adds no methods or
 * state. The codes run upward in steps of one with no gaps, from CODE_1 = 65536 (0x10000) to
 * CODE_86 = 65621. Each CODE_n equals 65535 + n, so the upper 16 bits are 1 and the low 16 bits
 * equal n − 1. WapPushResult2.SERIAL_NUM holds 65578, the value of CODE_43.
 */
package unnamed;

import base.tina.core.task.AbstractResult;

public abstract class BaseResult extends AbstractResult {
	/**
	 * Lowest value, 65536 = 0x10000; subtracting 65536 from any code here gives its zero-based
	 * position.
	 */
	protected static final int CODE_1 = 65536;
	protected static final int CODE_2 = 65537;
	protected static final int CODE_3 = 65538;
	protected static final int CODE_4 = 65539;
	protected static final int CODE_5 = 65540;
	protected static final int CODE_6 = 65541;
	protected static final int CODE_7 = 65542;
	protected static final int CODE_8 = 65543;
	protected static final int CODE_9 = 65544;
	protected static final int CODE_10 = 65545;
	protected static final int CODE_11 = 65546;
	protected static final int CODE_12 = 65547;
	protected static final int CODE_13 = 65548;
	protected static final int CODE_14 = 65549;
	protected static final int CODE_15 = 65550;
	protected static final int CODE_16 = 65551;
	protected static final int CODE_17 = 65552;
	protected static final int CODE_18 = 65553;
	protected static final int CODE_19 = 65554;
	/**
	 * Worked check: CODE_20 = 65535 + 20 = 65555 = 0x10013, low half 0x13 = 19.
	 */
	protected static final int CODE_20 = 65555;
	protected static final int CODE_21 = 65556;
	protected static final int CODE_22 = 65557;
	protected static final int CODE_23 = 65558;
	protected static final int CODE_24 = 65559;
	protected static final int CODE_25 = 65560;
	protected static final int CODE_26 = 65561;
	protected static final int CODE_27 = 65562;
	protected static final int CODE_28 = 65563;
	protected static final int CODE_29 = 65564;
	protected static final int CODE_30 = 65565;
	protected static final int CODE_31 = 65566;
	protected static final int CODE_32 = 65567;
	protected static final int CODE_33 = 65568;
	protected static final int CODE_34 = 65569;
	protected static final int CODE_35 = 65570;
	protected static final int CODE_36 = 65571;
	protected static final int CODE_37 = 65572;
	protected static final int CODE_38 = 65573;
	protected static final int CODE_39 = 65574;
	protected static final int CODE_40 = 65575;
	protected static final int CODE_41 = 65576;
	protected static final int CODE_42 = 65577;
	/**
	 * 65535 + 43 = 65578 = 0x1002A, the number WapPushResult2 returns from getSerialNum;
	 * WapPushTask2 uses its negation, -65578.
	 */
	protected static final int CODE_43 = 65578;
	protected static final int CODE_44 = 65579;
	protected static final int CODE_45 = 65580;
	protected static final int CODE_46 = 65581;
	protected static final int CODE_47 = 65582;
	protected static final int CODE_48 = 65583;
	protected static final int CODE_49 = 65584;
	protected static final int CODE_50 = 65585;
	protected static final int CODE_51 = 65586;
	protected static final int CODE_52 = 65587;
	protected static final int CODE_53 = 65588;
	protected static final int CODE_54 = 65589;
	protected static final int CODE_55 = 65590;
	protected static final int CODE_56 = 65591;
	protected static final int CODE_57 = 65592;
	protected static final int CODE_58 = 65593;
	protected static final int CODE_59 = 65594;
	protected static final int CODE_60 = 65595;
	protected static final int CODE_61 = 65596;
	protected static final int CODE_62 = 65597;
	protected static final int CODE_63 = 65598;
	protected static final int CODE_64 = 65599;
	protected static final int CODE_65 = 65600;
	protected static final int CODE_66 = 65601;
	protected static final int CODE_67 = 65602;
	protected static final int CODE_68 = 65603;
	protected static final int CODE_69 = 65604;
	protected static final int CODE_70 = 65605;
	protected static final int CODE_71 = 65606;
	protected static final int CODE_72 = 65607;
	protected static final int CODE_73 = 65608;
	protected static final int CODE_74 = 65609;
	protected static final int CODE_75 = 65610;
	protected static final int CODE_76 = 65611;
	protected static final int CODE_77 = 65612;
	protected static final int CODE_78 = 65613;
	protected static final int CODE_79 = 65614;
	protected static final int CODE_80 = 65615;
	protected static final int CODE_81 = 65616;
	protected static final int CODE_82 = 65617;
	protected static final int CODE_83 = 65618;
	protected static final int CODE_84 = 65619;
	protected static final int CODE_85 = 65620;
	/**
	 * CODE_86 = 65621 = 0x10055 ends the block. A next code under the same rule would be 65622,
	 * and the pattern stays below ExtendedResult's start at 131072 up to CODE_65536 = 131071.
	 */
	protected static final int CODE_86 = 65621;
	

}
