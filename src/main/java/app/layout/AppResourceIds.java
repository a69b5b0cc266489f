/*
 * Defines a flat table of 599 integer identifiers as public static fields of an abstract class
 * that has no methods and holds no state other than these fields. Other code reads the values by
 * name, and the abstract modifier keeps the class from being created with new. The values rise
 * through the declarations in fifteen runs, where each field is one more than the one before it,
 * with jumps between the runs. Every value equals 2131492864 plus the last four hex digits of the
 * field name; for example, res_7f0c003c is 2131492864 + 60. The fields are not final, so reads
 * happen at run time and any assignment changes the value for every later reader.
 */
package app.layout;

/**
 * Resource identifiers; each field is named after the hexadecimal form of its value.
 */
public abstract class AppResourceIds {

	/**
	 * First and smallest value: 0x3C is 60, and 2131492864 + 60 gives 2131492924. A new entry
	 * should take the hexadecimal form of its value as its name suffix, padded to four digits
	 * after 7f0c, so that the name still matches the value. This field opens a run of 36 fields
	 * that ends at 005f.
	 */
	public static int res_7f0c003c = 2131492924;

	/**
	 * None of these fields is final, so none of them is a compile-time constant. They cannot be
	 * used as switch case labels or annotation arguments. The compiler does not inline them into
	 * other classes, so each use loads whatever value the static field holds at that moment.
	 */
	public static int res_7f0c003d = 2131492925;

	public static int res_7f0c003e = 2131492926;

	public static int res_7f0c003f = 2131492927;

	/**
	 * The run goes up by one per field: 0x40 is 64, so this value is 2131492864 + 64 = 2131492928,
	 * four past the first field.
	 */
	public static int res_7f0c0040 = 2131492928;

	public static int res_7f0c0041 = 2131492929;

	public static int res_7f0c0042 = 2131492930;

	public static int res_7f0c0043 = 2131492931;

	public static int res_7f0c0044 = 2131492932;

	public static int res_7f0c0045 = 2131492933;

	public static int res_7f0c0046 = 2131492934;

	public static int res_7f0c0047 = 2131492935;

	public static int res_7f0c0048 = 2131492936;

	public static int res_7f0c0049 = 2131492937;

	public static int res_7f0c004a = 2131492938;

	public static int res_7f0c004b = 2131492939;

	public static int res_7f0c004c = 2131492940;

	public static int res_7f0c004d = 2131492941;

	public static int res_7f0c004e = 2131492942;

	public static int res_7f0c004f = 2131492943;

	public static int res_7f0c0050 = 2131492944;

	public static int res_7f0c0051 = 2131492945;

	public static int res_7f0c0052 = 2131492946;

	public static int res_7f0c0053 = 2131492947;

	public static int res_7f0c0054 = 2131492948;

	public static int res_7f0c0055 = 2131492949;

	public static int res_7f0c0056 = 2131492950;

	public static int res_7f0c0057 = 2131492951;

	public static int res_7f0c0058 = 2131492952;

	public static int res_7f0c0059 = 2131492953;

	public static int res_7f0c005a = 2131492954;

	public static int res_7f0c005b = 2131492955;

	public static int res_7f0c005c = 2131492956;

	public static int res_7f0c005d = 2131492957;

	public static int res_7f0c005e = 2131492958;

	/**
	 * Ends the first run of 36 fields, 003c through 005f; 0x5F is 95, which gives 2131492959.
	 */
	public static int res_7f0c005f = 2131492959;

	/**
	 * Opens a run of 74 fields, 00ba through 0103. The jump from the previous field is 2131493050
	 * − 2131492959 = 91, which matches 0xBA − 0x5F = 186 − 95. No field in this class holds any of
	 * the 90 values in between.
	 */
	public static int res_7f0c00ba = 2131493050;

	public static int res_7f0c00bb = 2131493051;

	public static int res_7f0c00bc = 2131493052;

	public static int res_7f0c00bd = 2131493053;

	public static int res_7f0c00be = 2131493054;

	public static int res_7f0c00bf = 2131493055;

	public static int res_7f0c00c0 = 2131493056;

	public static int res_7f0c00c1 = 2131493057;

	public static int res_7f0c00c2 = 2131493058;

	public static int res_7f0c00c3 = 2131493059;

	public static int res_7f0c00c4 = 2131493060;

	public static int res_7f0c00c5 = 2131493061;

	public static int res_7f0c00c6 = 2131493062;

	public static int res_7f0c00c7 = 2131493063;

	public static int res_7f0c00c8 = 2131493064;

	public static int res_7f0c00c9 = 2131493065;

	public static int res_7f0c00ca = 2131493066;

	public static int res_7f0c00cb = 2131493067;

	public static int res_7f0c00cc = 2131493068;

	public static int res_7f0c00cd = 2131493069;

	public static int res_7f0c00ce = 2131493070;

	public static int res_7f0c00cf = 2131493071;

	public static int res_7f0c00d0 = 2131493072;

	public static int res_7f0c00d1 = 2131493073;

	public static int res_7f0c00d2 = 2131493074;

	public static int res_7f0c00d3 = 2131493075;

	public static int res_7f0c00d4 = 2131493076;

	public static int res_7f0c00d5 = 2131493077;

	public static int res_7f0c00d6 = 2131493078;

	public static int res_7f0c00d7 = 2131493079;

	public static int res_7f0c00d8 = 2131493080;

	public static int res_7f0c00d9 = 2131493081;

	public static int res_7f0c00da = 2131493082;

	public static int res_7f0c00db = 2131493083;

	public static int res_7f0c00dc = 2131493084;

	public static int res_7f0c00dd = 2131493085;

	public static int res_7f0c00de = 2131493086;

	public static int res_7f0c00df = 2131493087;

	public static int res_7f0c00e0 = 2131493088;

	public static int res_7f0c00e1 = 2131493089;

	public static int res_7f0c00e2 = 2131493090;

	public static int res_7f0c00e3 = 2131493091;

	public static int res_7f0c00e4 = 2131493092;

	public static int res_7f0c00e5 = 2131493093;

	public static int res_7f0c00e6 = 2131493094;

	public static int res_7f0c00e7 = 2131493095;

	public static int res_7f0c00e8 = 2131493096;

	public static int res_7f0c00e9 = 2131493097;

	public static int res_7f0c00ea = 2131493098;

	public static int res_7f0c00eb = 2131493099;

	public static int res_7f0c00ec = 2131493100;

	public static int res_7f0c00ed = 2131493101;

	public static int res_7f0c00ee = 2131493102;

	public static int res_7f0c00ef = 2131493103;

	public static int res_7f0c00f0 = 2131493104;

	public static int res_7f0c00f1 = 2131493105;

	public static int res_7f0c00f2 = 2131493106;

	public static int res_7f0c00f3 = 2131493107;

	public static int res_7f0c00f4 = 2131493108;

	public static int res_7f0c00f5 = 2131493109;

	public static int res_7f0c00f6 = 2131493110;

	public static int res_7f0c00f7 = 2131493111;

	public static int res_7f0c00f8 = 2131493112;

	public static int res_7f0c00f9 = 2131493113;

	public static int res_7f0c00fa = 2131493114;

	public static int res_7f0c00fb = 2131493115;

	public static int res_7f0c00fc = 2131493116;

	public static int res_7f0c00fd = 2131493117;

	public static int res_7f0c00fe = 2131493118;

	/**
	 * Suffix 00ff is 255, so the value is 2131492864 + 255 = 2131493119.
	 */
	public static int res_7f0c00ff = 2131493119;

	/**
	 * The suffix carries from 00ff to 0100 while the decimal value rises by only one, to
	 * 2131493120. Names keep four digits after 7f0c, so the carry shows in the third digit rather
	 * than making the name longer.
	 */
	public static int res_7f0c0100 = 2131493120;

	public static int res_7f0c0101 = 2131493121;

	public static int res_7f0c0102 = 2131493122;

	/**
	 * Ends the 74-field run: 0x103 is 259, which gives 2131493123.
	 */
	public static int res_7f0c0103 = 2131493123;

	/**
	 * Opens a 14-field run, 0114 through 0121. It starts 17 above the previous value 2131493123,
	 * because 0x114 − 0x103 = 276 − 259.
	 */
	public static int res_7f0c0114 = 2131493140;

	public static int res_7f0c0115 = 2131493141;

	public static int res_7f0c0116 = 2131493142;

	public static int res_7f0c0117 = 2131493143;

	public static int res_7f0c0118 = 2131493144;

	public static int res_7f0c0119 = 2131493145;

	public static int res_7f0c011a = 2131493146;

	public static int res_7f0c011b = 2131493147;

	public static int res_7f0c011c = 2131493148;

	public static int res_7f0c011d = 2131493149;

	public static int res_7f0c011e = 2131493150;

	public static int res_7f0c011f = 2131493151;

	public static int res_7f0c0120 = 2131493152;

	public static int res_7f0c0121 = 2131493153;

	/**
	 * Opens a 46-field run, 0140 through 016d. 0x140 is 320, which is 31 past 0x121 = 289, so the
	 * value is 2131493184.
	 */
	public static int res_7f0c0140 = 2131493184;

	public static int res_7f0c0141 = 2131493185;

	public static int res_7f0c0142 = 2131493186;

	public static int res_7f0c0143 = 2131493187;

	public static int res_7f0c0144 = 2131493188;

	public static int res_7f0c0145 = 2131493189;

	public static int res_7f0c0146 = 2131493190;

	public static int res_7f0c0147 = 2131493191;

	public static int res_7f0c0148 = 2131493192;

	public static int res_7f0c0149 = 2131493193;

	public static int res_7f0c014a = 2131493194;

	public static int res_7f0c014b = 2131493195;

	public static int res_7f0c014c = 2131493196;

	public static int res_7f0c014d = 2131493197;

	public static int res_7f0c014e = 2131493198;

	public static int res_7f0c014f = 2131493199;

	public static int res_7f0c0150 = 2131493200;

	public static int res_7f0c0151 = 2131493201;

	public static int res_7f0c0152 = 2131493202;

	public static int res_7f0c0153 = 2131493203;

	public static int res_7f0c0154 = 2131493204;

	public static int res_7f0c0155 = 2131493205;

	public static int res_7f0c0156 = 2131493206;

	public static int res_7f0c0157 = 2131493207;

	public static int res_7f0c0158 = 2131493208;

	public static int res_7f0c0159 = 2131493209;

	public static int res_7f0c015a = 2131493210;

	public static int res_7f0c015b = 2131493211;

	public static int res_7f0c015c = 2131493212;

	public static int res_7f0c015d = 2131493213;

	public static int res_7f0c015e = 2131493214;

	public static int res_7f0c015f = 2131493215;

	public static int res_7f0c0160 = 2131493216;

	public static int res_7f0c0161 = 2131493217;

	public static int res_7f0c0162 = 2131493218;

	public static int res_7f0c0163 = 2131493219;

	public static int res_7f0c0164 = 2131493220;

	public static int res_7f0c0165 = 2131493221;

	public static int res_7f0c0166 = 2131493222;

	public static int res_7f0c0167 = 2131493223;

	public static int res_7f0c0168 = 2131493224;

	public static int res_7f0c0169 = 2131493225;

	public static int res_7f0c016a = 2131493226;

	public static int res_7f0c016b = 2131493227;

	public static int res_7f0c016c = 2131493228;

	/**
	 * Ends the 46-field run: 0x16D is 365, which gives 2131493229.
	 */
	public static int res_7f0c016d = 2131493229;

	/**
	 * Opens a 32-field run, 01d2 through 01f1, after a jump of 101 from 2131493229 (0x16D = 365)
	 * to 2131493330 (0x1D2 = 466).
	 */
	public static int res_7f0c01d2 = 2131493330;

	public static int res_7f0c01d3 = 2131493331;

	public static int res_7f0c01d4 = 2131493332;

	public static int res_7f0c01d5 = 2131493333;

	public static int res_7f0c01d6 = 2131493334;

	public static int res_7f0c01d7 = 2131493335;

	public static int res_7f0c01d8 = 2131493336;

	public static int res_7f0c01d9 = 2131493337;

	public static int res_7f0c01da = 2131493338;

	public static int res_7f0c01db = 2131493339;

	public static int res_7f0c01dc = 2131493340;

	public static int res_7f0c01dd = 2131493341;

	public static int res_7f0c01de = 2131493342;

	public static int res_7f0c01df = 2131493343;

	public static int res_7f0c01e0 = 2131493344;

	public static int res_7f0c01e1 = 2131493345;

	public static int res_7f0c01e2 = 2131493346;

	public static int res_7f0c01e3 = 2131493347;

	public static int res_7f0c01e4 = 2131493348;

	public static int res_7f0c01e5 = 2131493349;

	public static int res_7f0c01e6 = 2131493350;

	public static int res_7f0c01e7 = 2131493351;

	public static int res_7f0c01e8 = 2131493352;

	public static int res_7f0c01e9 = 2131493353;

	public static int res_7f0c01ea = 2131493354;

	public static int res_7f0c01eb = 2131493355;

	public static int res_7f0c01ec = 2131493356;

	public static int res_7f0c01ed = 2131493357;

	public static int res_7f0c01ee = 2131493358;

	public static int res_7f0c01ef = 2131493359;

	public static int res_7f0c01f0 = 2131493360;

	public static int res_7f0c01f1 = 2131493361;

	/**
	 * Only suffix 01f2, value 2131493362, is skipped between the previous field and this one. This
	 * short run holds three fields, 01f3 through 01f5.
	 */
	public static int res_7f0c01f3 = 2131493363;

	public static int res_7f0c01f4 = 2131493364;

	public static int res_7f0c01f5 = 2131493365;

	/**
	 * Suffixes 01f6 and 01f7, values 2131493366 and 2131493367, are skipped. A run of 13 fields
	 * follows, 01f8 through 0204.
	 */
	public static int res_7f0c01f8 = 2131493368;

	public static int res_7f0c01f9 = 2131493369;

	public static int res_7f0c01fa = 2131493370;

	public static int res_7f0c01fb = 2131493371;

	public static int res_7f0c01fc = 2131493372;

	public static int res_7f0c01fd = 2131493373;

	public static int res_7f0c01fe = 2131493374;

	public static int res_7f0c01ff = 2131493375;

	public static int res_7f0c0200 = 2131493376;

	public static int res_7f0c0201 = 2131493377;

	public static int res_7f0c0202 = 2131493378;

	public static int res_7f0c0203 = 2131493379;

	public static int res_7f0c0204 = 2131493380;

	/**
	 * Only suffix 0205, value 2131493381, is skipped. This field starts the longest run in the
	 * class: 135 fields from 0206 (518) to 028c (652).
	 */
	public static int res_7f0c0206 = 2131493382;

	public static int res_7f0c0207 = 2131493383;

	public static int res_7f0c0208 = 2131493384;

	public static int res_7f0c0209 = 2131493385;

	public static int res_7f0c020a = 2131493386;

	public static int res_7f0c020b = 2131493387;

	public static int res_7f0c020c = 2131493388;

	public static int res_7f0c020d = 2131493389;

	public static int res_7f0c020e = 2131493390;

	public static int res_7f0c020f = 2131493391;

	public static int res_7f0c0210 = 2131493392;

	public static int res_7f0c0211 = 2131493393;

	public static int res_7f0c0212 = 2131493394;

	public static int res_7f0c0213 = 2131493395;

	public static int res_7f0c0214 = 2131493396;

	public static int res_7f0c0215 = 2131493397;

	public static int res_7f0c0216 = 2131493398;

	public static int res_7f0c0217 = 2131493399;

	public static int res_7f0c0218 = 2131493400;

	public static int res_7f0c0219 = 2131493401;

	public static int res_7f0c021a = 2131493402;

	public static int res_7f0c021b = 2131493403;

	public static int res_7f0c021c = 2131493404;

	public static int res_7f0c021d = 2131493405;

	public static int res_7f0c021e = 2131493406;

	public static int res_7f0c021f = 2131493407;

	public static int res_7f0c0220 = 2131493408;

	public static int res_7f0c0221 = 2131493409;

	public static int res_7f0c0222 = 2131493410;

	public static int res_7f0c0223 = 2131493411;

	public static int res_7f0c0224 = 2131493412;

	public static int res_7f0c0225 = 2131493413;

	public static int res_7f0c0226 = 2131493414;

	public static int res_7f0c0227 = 2131493415;

	public static int res_7f0c0228 = 2131493416;

	public static int res_7f0c0229 = 2131493417;

	public static int res_7f0c022a = 2131493418;

	public static int res_7f0c022b = 2131493419;

	public static int res_7f0c022c = 2131493420;

	public static int res_7f0c022d = 2131493421;

	public static int res_7f0c022e = 2131493422;

	public static int res_7f0c022f = 2131493423;

	public static int res_7f0c0230 = 2131493424;

	public static int res_7f0c0231 = 2131493425;

	public static int res_7f0c0232 = 2131493426;

	public static int res_7f0c0233 = 2131493427;

	public static int res_7f0c0234 = 2131493428;

	public static int res_7f0c0235 = 2131493429;

	public static int res_7f0c0236 = 2131493430;

	public static int res_7f0c0237 = 2131493431;

	public static int res_7f0c0238 = 2131493432;

	public static int res_7f0c0239 = 2131493433;

	public static int res_7f0c023a = 2131493434;

	public static int res_7f0c023b = 2131493435;

	public static int res_7f0c023c = 2131493436;

	public static int res_7f0c023d = 2131493437;

	public static int res_7f0c023e = 2131493438;

	public static int res_7f0c023f = 2131493439;

	public static int res_7f0c0240 = 2131493440;

	public static int res_7f0c0241 = 2131493441;

	public static int res_7f0c0242 = 2131493442;

	public static int res_7f0c0243 = 2131493443;

	public static int res_7f0c0244 = 2131493444;

	public static int res_7f0c0245 = 2131493445;

	public static int res_7f0c0246 = 2131493446;

	public static int res_7f0c0247 = 2131493447;

	public static int res_7f0c0248 = 2131493448;

	public static int res_7f0c0249 = 2131493449;

	public static int res_7f0c024a = 2131493450;

	public static int res_7f0c024b = 2131493451;

	public static int res_7f0c024c = 2131493452;

	public static int res_7f0c024d = 2131493453;

	public static int res_7f0c024e = 2131493454;

	public static int res_7f0c024f = 2131493455;

	public static int res_7f0c0250 = 2131493456;

	public static int res_7f0c0251 = 2131493457;

	public static int res_7f0c0252 = 2131493458;

	public static int res_7f0c0253 = 2131493459;

	public static int res_7f0c0254 = 2131493460;

	public static int res_7f0c0255 = 2131493461;

	public static int res_7f0c0256 = 2131493462;

	public static int res_7f0c0257 = 2131493463;

	public static int res_7f0c0258 = 2131493464;

	public static int res_7f0c0259 = 2131493465;

	public static int res_7f0c025a = 2131493466;

	public static int res_7f0c025b = 2131493467;

	public static int res_7f0c025c = 2131493468;

	public static int res_7f0c025d = 2131493469;

	public static int res_7f0c025e = 2131493470;

	public static int res_7f0c025f = 2131493471;

	public static int res_7f0c0260 = 2131493472;

	public static int res_7f0c0261 = 2131493473;

	public static int res_7f0c0262 = 2131493474;

	public static int res_7f0c0263 = 2131493475;

	public static int res_7f0c0264 = 2131493476;

	public static int res_7f0c0265 = 2131493477;

	public static int res_7f0c0266 = 2131493478;

	public static int res_7f0c0267 = 2131493479;

	public static int res_7f0c0268 = 2131493480;

	public static int res_7f0c0269 = 2131493481;

	public static int res_7f0c026a = 2131493482;

	public static int res_7f0c026b = 2131493483;

	public static int res_7f0c026c = 2131493484;

	public static int res_7f0c026d = 2131493485;

	public static int res_7f0c026e = 2131493486;

	public static int res_7f0c026f = 2131493487;

	public static int res_7f0c0270 = 2131493488;

	public static int res_7f0c0271 = 2131493489;

	public static int res_7f0c0272 = 2131493490;

	public static int res_7f0c0273 = 2131493491;

	public static int res_7f0c0274 = 2131493492;

	public static int res_7f0c0275 = 2131493493;

	public static int res_7f0c0276 = 2131493494;

	public static int res_7f0c0277 = 2131493495;

	public static int res_7f0c0278 = 2131493496;

	public static int res_7f0c0279 = 2131493497;

	public static int res_7f0c027a = 2131493498;

	public static int res_7f0c027b = 2131493499;

	public static int res_7f0c027c = 2131493500;

	public static int res_7f0c027d = 2131493501;

	public static int res_7f0c027e = 2131493502;

	public static int res_7f0c027f = 2131493503;

	public static int res_7f0c0280 = 2131493504;

	public static int res_7f0c0281 = 2131493505;

	public static int res_7f0c0282 = 2131493506;

	public static int res_7f0c0283 = 2131493507;

	public static int res_7f0c0284 = 2131493508;

	public static int res_7f0c0285 = 2131493509;

	public static int res_7f0c0286 = 2131493510;

	public static int res_7f0c0287 = 2131493511;

	public static int res_7f0c0288 = 2131493512;

	public static int res_7f0c0289 = 2131493513;

	public static int res_7f0c028a = 2131493514;

	public static int res_7f0c028b = 2131493515;

	/**
	 * Ends the 135-field run: 0x28C is 652, which gives 2131493516.
	 */
	public static int res_7f0c028c = 2131493516;

	/**
	 * Resumes after the five suffixes 028d through 0291 with a run of 108 fields, 0292 through
	 * 02fd. 0x292 is 658, so the value is 2131492864 + 658 = 2131493522.
	 */
	public static int res_7f0c0292 = 2131493522;

	public static int res_7f0c0293 = 2131493523;

	public static int res_7f0c0294 = 2131493524;

	public static int res_7f0c0295 = 2131493525;

	public static int res_7f0c0296 = 2131493526;

	public static int res_7f0c0297 = 2131493527;

	public static int res_7f0c0298 = 2131493528;

	public static int res_7f0c0299 = 2131493529;

	public static int res_7f0c029a = 2131493530;

	public static int res_7f0c029b = 2131493531;

	public static int res_7f0c029c = 2131493532;

	public static int res_7f0c029d = 2131493533;

	public static int res_7f0c029e = 2131493534;

	public static int res_7f0c029f = 2131493535;

	public static int res_7f0c02a0 = 2131493536;

	public static int res_7f0c02a1 = 2131493537;

	public static int res_7f0c02a2 = 2131493538;

	public static int res_7f0c02a3 = 2131493539;

	public static int res_7f0c02a4 = 2131493540;

	public static int res_7f0c02a5 = 2131493541;

	public static int res_7f0c02a6 = 2131493542;

	public static int res_7f0c02a7 = 2131493543;

	public static int res_7f0c02a8 = 2131493544;

	public static int res_7f0c02a9 = 2131493545;

	public static int res_7f0c02aa = 2131493546;

	public static int res_7f0c02ab = 2131493547;

	public static int res_7f0c02ac = 2131493548;

	public static int res_7f0c02ad = 2131493549;

	public static int res_7f0c02ae = 2131493550;

	public static int res_7f0c02af = 2131493551;

	public static int res_7f0c02b0 = 2131493552;

	public static int res_7f0c02b1 = 2131493553;

	public static int res_7f0c02b2 = 2131493554;

	public static int res_7f0c02b3 = 2131493555;

	public static int res_7f0c02b4 = 2131493556;

	public static int res_7f0c02b5 = 2131493557;

	public static int res_7f0c02b6 = 2131493558;

	public static int res_7f0c02b7 = 2131493559;

	public static int res_7f0c02b8 = 2131493560;

	public static int res_7f0c02b9 = 2131493561;

	public static int res_7f0c02ba = 2131493562;

	public static int res_7f0c02bb = 2131493563;

	public static int res_7f0c02bc = 2131493564;

	public static int res_7f0c02bd = 2131493565;

	public static int res_7f0c02be = 2131493566;

	public static int res_7f0c02bf = 2131493567;

	public static int res_7f0c02c0 = 2131493568;

	public static int res_7f0c02c1 = 2131493569;

	public static int res_7f0c02c2 = 2131493570;

	public static int res_7f0c02c3 = 2131493571;

	public static int res_7f0c02c4 = 2131493572;

	public static int res_7f0c02c5 = 2131493573;

	public static int res_7f0c02c6 = 2131493574;

	public static int res_7f0c02c7 = 2131493575;

	public static int res_7f0c02c8 = 2131493576;

	public static int res_7f0c02c9 = 2131493577;

	public static int res_7f0c02ca = 2131493578;

	public static int res_7f0c02cb = 2131493579;

	public static int res_7f0c02cc = 2131493580;

	public static int res_7f0c02cd = 2131493581;

	public static int res_7f0c02ce = 2131493582;

	public static int res_7f0c02cf = 2131493583;

	public static int res_7f0c02d0 = 2131493584;

	public static int res_7f0c02d1 = 2131493585;

	public static int res_7f0c02d2 = 2131493586;

	public static int res_7f0c02d3 = 2131493587;

	public static int res_7f0c02d4 = 2131493588;

	public static int res_7f0c02d5 = 2131493589;

	public static int res_7f0c02d6 = 2131493590;

	public static int res_7f0c02d7 = 2131493591;

	public static int res_7f0c02d8 = 2131493592;

	public static int res_7f0c02d9 = 2131493593;

	public static int res_7f0c02da = 2131493594;

	public static int res_7f0c02db = 2131493595;

	public static int res_7f0c02dc = 2131493596;

	public static int res_7f0c02dd = 2131493597;

	public static int res_7f0c02de = 2131493598;

	public static int res_7f0c02df = 2131493599;

	public static int res_7f0c02e0 = 2131493600;

	public static int res_7f0c02e1 = 2131493601;

	public static int res_7f0c02e2 = 2131493602;

	public static int res_7f0c02e3 = 2131493603;

	public static int res_7f0c02e4 = 2131493604;

	public static int res_7f0c02e5 = 2131493605;

	public static int res_7f0c02e6 = 2131493606;

	public static int res_7f0c02e7 = 2131493607;

	public static int res_7f0c02e8 = 2131493608;

	public static int res_7f0c02e9 = 2131493609;

	public static int res_7f0c02ea = 2131493610;

	public static int res_7f0c02eb = 2131493611;

	public static int res_7f0c02ec = 2131493612;

	public static int res_7f0c02ed = 2131493613;

	public static int res_7f0c02ee = 2131493614;

	public static int res_7f0c02ef = 2131493615;

	public static int res_7f0c02f0 = 2131493616;

	public static int res_7f0c02f1 = 2131493617;

	public static int res_7f0c02f2 = 2131493618;

	public static int res_7f0c02f3 = 2131493619;

	public static int res_7f0c02f4 = 2131493620;

	public static int res_7f0c02f5 = 2131493621;

	public static int res_7f0c02f6 = 2131493622;

	public static int res_7f0c02f7 = 2131493623;

	public static int res_7f0c02f8 = 2131493624;

	public static int res_7f0c02f9 = 2131493625;

	public static int res_7f0c02fa = 2131493626;

	public static int res_7f0c02fb = 2131493627;

	public static int res_7f0c02fc = 2131493628;

	/**
	 * Ends the 108-field run: 0x2FD is 765, which gives 2131493629.
	 */
	public static int res_7f0c02fd = 2131493629;

	/**
	 * Opens an 88-field run, 0375 through 03cc, after a jump of 120: 0x375 is 885, and the
	 * previous suffix 0x2FD is 765.
	 */
	public static int res_7f0c0375 = 2131493749;

	public static int res_7f0c0376 = 2131493750;

	public static int res_7f0c0377 = 2131493751;

	public static int res_7f0c0378 = 2131493752;

	public static int res_7f0c0379 = 2131493753;

	public static int res_7f0c037a = 2131493754;

	public static int res_7f0c037b = 2131493755;

	public static int res_7f0c037c = 2131493756;

	public static int res_7f0c037d = 2131493757;

	public static int res_7f0c037e = 2131493758;

	public static int res_7f0c037f = 2131493759;

	public static int res_7f0c0380 = 2131493760;

	public static int res_7f0c0381 = 2131493761;

	public static int res_7f0c0382 = 2131493762;

	public static int res_7f0c0383 = 2131493763;

	public static int res_7f0c0384 = 2131493764;

	public static int res_7f0c0385 = 2131493765;

	public static int res_7f0c0386 = 2131493766;

	public static int res_7f0c0387 = 2131493767;

	public static int res_7f0c0388 = 2131493768;

	public static int res_7f0c0389 = 2131493769;

	public static int res_7f0c038a = 2131493770;

	public static int res_7f0c038b = 2131493771;

	public static int res_7f0c038c = 2131493772;

	public static int res_7f0c038d = 2131493773;

	public static int res_7f0c038e = 2131493774;

	public static int res_7f0c038f = 2131493775;

	public static int res_7f0c0390 = 2131493776;

	public static int res_7f0c0391 = 2131493777;

	public static int res_7f0c0392 = 2131493778;

	public static int res_7f0c0393 = 2131493779;

	public static int res_7f0c0394 = 2131493780;

	public static int res_7f0c0395 = 2131493781;

	public static int res_7f0c0396 = 2131493782;

	public static int res_7f0c0397 = 2131493783;

	public static int res_7f0c0398 = 2131493784;

	public static int res_7f0c0399 = 2131493785;

	public static int res_7f0c039a = 2131493786;

	public static int res_7f0c039b = 2131493787;

	public static int res_7f0c039c = 2131493788;

	public static int res_7f0c039d = 2131493789;

	public static int res_7f0c039e = 2131493790;

	public static int res_7f0c039f = 2131493791;

	public static int res_7f0c03a0 = 2131493792;

	public static int res_7f0c03a1 = 2131493793;

	public static int res_7f0c03a2 = 2131493794;

	public static int res_7f0c03a3 = 2131493795;

	public static int res_7f0c03a4 = 2131493796;

	public static int res_7f0c03a5 = 2131493797;

	public static int res_7f0c03a6 = 2131493798;

	public static int res_7f0c03a7 = 2131493799;

	public static int res_7f0c03a8 = 2131493800;

	public static int res_7f0c03a9 = 2131493801;

	public static int res_7f0c03aa = 2131493802;

	public static int res_7f0c03ab = 2131493803;

	public static int res_7f0c03ac = 2131493804;

	public static int res_7f0c03ad = 2131493805;

	public static int res_7f0c03ae = 2131493806;

	public static int res_7f0c03af = 2131493807;

	public static int res_7f0c03b0 = 2131493808;

	public static int res_7f0c03b1 = 2131493809;

	public static int res_7f0c03b2 = 2131493810;

	public static int res_7f0c03b3 = 2131493811;

	public static int res_7f0c03b4 = 2131493812;

	public static int res_7f0c03b5 = 2131493813;

	public static int res_7f0c03b6 = 2131493814;

	public static int res_7f0c03b7 = 2131493815;

	public static int res_7f0c03b8 = 2131493816;

	public static int res_7f0c03b9 = 2131493817;

	public static int res_7f0c03ba = 2131493818;

	public static int res_7f0c03bb = 2131493819;

	public static int res_7f0c03bc = 2131493820;

	public static int res_7f0c03bd = 2131493821;

	public static int res_7f0c03be = 2131493822;

	public static int res_7f0c03bf = 2131493823;

	public static int res_7f0c03c0 = 2131493824;

	public static int res_7f0c03c1 = 2131493825;

	public static int res_7f0c03c2 = 2131493826;

	public static int res_7f0c03c3 = 2131493827;

	public static int res_7f0c03c4 = 2131493828;

	public static int res_7f0c03c5 = 2131493829;

	public static int res_7f0c03c6 = 2131493830;

	public static int res_7f0c03c7 = 2131493831;

	public static int res_7f0c03c8 = 2131493832;

	public static int res_7f0c03c9 = 2131493833;

	public static int res_7f0c03ca = 2131493834;

	public static int res_7f0c03cb = 2131493835;

	public static int res_7f0c03cc = 2131493836;

	/**
	 * A field that stands alone: 0x3D3 is 979, seven past 0x3CC = 972, so the six suffixes 03cd
	 * through 03d2 have no field.
	 */
	public static int res_7f0c03d3 = 2131493843;

	/**
	 * Another lone field, after the widest jump in the class: 0x562 is 1378, which is 399 past 979
	 * and gives 2131494242.
	 */
	public static int res_7f0c0562 = 2131494242;

	/**
	 * Opens a three-field run, 0567 through 0569, five above 2131494242.
	 */
	public static int res_7f0c0567 = 2131494247;

	public static int res_7f0c0568 = 2131494248;

	public static int res_7f0c0569 = 2131494249;

	/**
	 * Opens a 41-field run, 0588 through 05b0. 0x588 is 1416, which is 31 past 0x569 = 1385, so
	 * the value is 2131494280.
	 */
	public static int res_7f0c0588 = 2131494280;

	public static int res_7f0c0589 = 2131494281;

	public static int res_7f0c058a = 2131494282;

	public static int res_7f0c058b = 2131494283;

	public static int res_7f0c058c = 2131494284;

	public static int res_7f0c058d = 2131494285;

	public static int res_7f0c058e = 2131494286;

	public static int res_7f0c058f = 2131494287;

	public static int res_7f0c0590 = 2131494288;

	public static int res_7f0c0591 = 2131494289;

	public static int res_7f0c0592 = 2131494290;

	public static int res_7f0c0593 = 2131494291;

	public static int res_7f0c0594 = 2131494292;

	public static int res_7f0c0595 = 2131494293;

	public static int res_7f0c0596 = 2131494294;

	public static int res_7f0c0597 = 2131494295;

	public static int res_7f0c0598 = 2131494296;

	public static int res_7f0c0599 = 2131494297;

	public static int res_7f0c059a = 2131494298;

	public static int res_7f0c059b = 2131494299;

	public static int res_7f0c059c = 2131494300;

	public static int res_7f0c059d = 2131494301;

	public static int res_7f0c059e = 2131494302;

	public static int res_7f0c059f = 2131494303;

	public static int res_7f0c05a0 = 2131494304;

	public static int res_7f0c05a1 = 2131494305;

	public static int res_7f0c05a2 = 2131494306;

	public static int res_7f0c05a3 = 2131494307;

	public static int res_7f0c05a4 = 2131494308;

	public static int res_7f0c05a5 = 2131494309;

	public static int res_7f0c05a6 = 2131494310;

	public static int res_7f0c05a7 = 2131494311;

	public static int res_7f0c05a8 = 2131494312;

	public static int res_7f0c05a9 = 2131494313;

	public static int res_7f0c05aa = 2131494314;

	public static int res_7f0c05ab = 2131494315;

	public static int res_7f0c05ac = 2131494316;

	public static int res_7f0c05ad = 2131494317;

	public static int res_7f0c05ae = 2131494318;

	public static int res_7f0c05af = 2131494319;

	public static int res_7f0c05b0 = 2131494320;

	/**
	 * Opens the last run, four fields from 05c4 to 05c7. 0x5C4 is 1476, which is 20 past 0x5B0 =
	 * 1456.
	 */
	public static int res_7f0c05c4 = 2131494340;

	public static int res_7f0c05c5 = 2131494341;

	public static int res_7f0c05c6 = 2131494342;

	/**
	 * Largest value in the class: 0x5C7 is 1479, so the value is 2131492864 + 1479 = 2131494343.
	 * That is still below the int limit of 2147483647, so every value here fits in an int without
	 * overflow. The table spans 1420 values from 2131492924 through this one, and holds 599
	 * fields, so 821 values within that span have no field.
	 */
	public static int res_7f0c05c7 = 2131494343;
}
