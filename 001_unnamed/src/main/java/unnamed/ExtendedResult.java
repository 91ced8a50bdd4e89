/*
 * Defines a second block of 116 integer result codes, CODE_1 to CODE_116, for AbstractResult
 * subclasses, with no methods or state. The values rise in steps of one with no gaps or repeats,
 * and subtracting 131072 from any of them gives n − 1 as a zero-based index. Each is a static
 * final int with a literal value, so Java inlines it into the classes that read it; a changed
 * value reaches them only after they are recompiled.
 */
package unnamed;

import base.tina.core.task.AbstractResult;

/**
 * 扩展结果的状态码定义
 */
public abstract class ExtendedResult extends AbstractResult {
	/**
	 * Codes start at 131072 (0x20000, twice 65536), so the upper 16 bits are 2. BaseResult's codes
	 * start at 65536 and have upper 16 bits of 1, so the two ranges stay apart. Each code
	 * follows CODE_n = 131071 + n, e.g. CODE_10 = 131081 = 0x20009. All values here lie between
	 * 131072 and 131187. These names repeat the CODE_n names in BaseResult, but each class keeps
	 * its own protected scope. A subclass sees only the set of its own base class.
	 */
	protected static final int CODE_1 = 131072;
	/**
	 * 131073 = 0x20001; removing the 131072 base leaves 1, one less than n.
	 */
	protected static final int CODE_2 = 131073;
	protected static final int CODE_3 = 131074;
	protected static final int CODE_4 = 131075;
	protected static final int CODE_5 = 131076;
	protected static final int CODE_6 = 131077;
	protected static final int CODE_7 = 131078;
	protected static final int CODE_8 = 131079;
	protected static final int CODE_9 = 131080;
	protected static final int CODE_10 = 131081;
	protected static final int CODE_11 = 131082;
	protected static final int CODE_12 = 131083;
	protected static final int CODE_13 = 131084;
	protected static final int CODE_14 = 131085;
	protected static final int CODE_15 = 131086;
	protected static final int CODE_16 = 131087;
	protected static final int CODE_17 = 131088;
	protected static final int CODE_18 = 131089;
	protected static final int CODE_19 = 131090;
	/**
	 * 131091 = 0x20013 has the same low 16 bits, 0x13 = 19, as BaseResult.CODE_20 = 65555 =
	 * 0x10013; only the upper half tells the two apart.
	 */
	protected static final int CODE_20 = 131091;
	protected static final int CODE_21 = 131092;
	protected static final int CODE_22 = 131093;
	protected static final int CODE_23 = 131094;
	protected static final int CODE_24 = 131095;
	protected static final int CODE_25 = 131096;
	protected static final int CODE_26 = 131097;
	protected static final int CODE_27 = 131098;
	protected static final int CODE_28 = 131099;
	protected static final int CODE_29 = 131100;
	protected static final int CODE_30 = 131101;
	protected static final int CODE_31 = 131102;
	protected static final int CODE_32 = 131103;
	protected static final int CODE_33 = 131104;
	protected static final int CODE_34 = 131105;
	protected static final int CODE_35 = 131106;
	protected static final int CODE_36 = 131107;
	protected static final int CODE_37 = 131108;
	protected static final int CODE_38 = 131109;
	protected static final int CODE_39 = 131110;
	protected static final int CODE_40 = 131111;
	protected static final int CODE_41 = 131112;
	protected static final int CODE_42 = 131113;
	protected static final int CODE_43 = 131114;
	protected static final int CODE_44 = 131115;
	protected static final int CODE_45 = 131116;
	protected static final int CODE_46 = 131117;
	protected static final int CODE_47 = 131118;
	protected static final int CODE_48 = 131119;
	protected static final int CODE_49 = 131120;
	/**
	 * 131121 = 0x20031, and 0x31 = 49 = n − 1.
	 */
	protected static final int CODE_50 = 131121;
	protected static final int CODE_51 = 131122;
	protected static final int CODE_52 = 131123;
	protected static final int CODE_53 = 131124;
	protected static final int CODE_54 = 131125;
	protected static final int CODE_55 = 131126;
	protected static final int CODE_56 = 131127;
	protected static final int CODE_57 = 131128;
	protected static final int CODE_58 = 131129;
	protected static final int CODE_59 = 131130;
	protected static final int CODE_60 = 131131;
	protected static final int CODE_61 = 131132;
	protected static final int CODE_62 = 131133;
	protected static final int CODE_63 = 131134;
	protected static final int CODE_64 = 131135;
	protected static final int CODE_65 = 131136;
	protected static final int CODE_66 = 131137;
	protected static final int CODE_67 = 131138;
	protected static final int CODE_68 = 131139;
	protected static final int CODE_69 = 131140;
	protected static final int CODE_70 = 131141;
	protected static final int CODE_71 = 131142;
	protected static final int CODE_72 = 131143;
	protected static final int CODE_73 = 131144;
	protected static final int CODE_74 = 131145;
	protected static final int CODE_75 = 131146;
	protected static final int CODE_76 = 131147;
	protected static final int CODE_77 = 131148;
	protected static final int CODE_78 = 131149;
	protected static final int CODE_79 = 131150;
	protected static final int CODE_80 = 131151;
	protected static final int CODE_81 = 131152;
	protected static final int CODE_82 = 131153;
	protected static final int CODE_83 = 131154;
	protected static final int CODE_84 = 131155;
	protected static final int CODE_85 = 131156;
	/**
	 * 131157 = 0x20055 pairs with BaseResult.CODE_86 = 65621 = 0x10055, the last BaseResult code;
	 * the two differ by exactly 65536.
	 */
	protected static final int CODE_86 = 131157;
	/**
	 * From CODE_87 = 131158 on, the names have no counterpart in BaseResult, whose codes stop at
	 * CODE_86.
	 */
	protected static final int CODE_87 = 131158;
	protected static final int CODE_88 = 131159;
	protected static final int CODE_89 = 131160;
	protected static final int CODE_90 = 131161;
	protected static final int CODE_91 = 131162;
	protected static final int CODE_92 = 131163;
	protected static final int CODE_93 = 131164;
	protected static final int CODE_94 = 131165;
	protected static final int CODE_95 = 131166;
	protected static final int CODE_96 = 131167;
	protected static final int CODE_97 = 131168;
	protected static final int CODE_98 = 131169;
	protected static final int CODE_99 = 131170;
	protected static final int CODE_100 = 131171;
	protected static final int CODE_101 = 131172;
	protected static final int CODE_102 = 131173;
	protected static final int CODE_103 = 131174;
	protected static final int CODE_104 = 131175;
	protected static final int CODE_105 = 131176;
	protected static final int CODE_106 = 131177;
	protected static final int CODE_107 = 131178;
	protected static final int CODE_108 = 131179;
	protected static final int CODE_109 = 131180;
	protected static final int CODE_110 = 131181;
	protected static final int CODE_111 = 131182;
	protected static final int CODE_112 = 131183;
	protected static final int CODE_113 = 131184;
	protected static final int CODE_114 = 131185;
	protected static final int CODE_115 = 131186;
	/**
	 * 131187 = 0x20073 closes the list, with 0x73 = 115 = n − 1. A CODE_117 would be 131188 under
	 * the same rule, and the block can grow to 0x2FFFF = 196607 before the upper half changes.
	 */
	protected static final int CODE_116 = 131187;

}
