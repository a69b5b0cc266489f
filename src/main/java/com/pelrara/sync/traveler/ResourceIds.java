package com.pelrara.sync.traveler;

/**
 * View id values from the application's resource table.
 */
public abstract class ResourceIds {

	// A ===============================================
	public static int resA = 2131296386;
	/**
	 * These fields are public static but not final, so none is a compile-time constant. A field
	 * cannot be a switch case label or an annotation value. Each read takes the value the field
	 * holds at run time rather than a copy built into the calling class.
	 */
	public static int resA0 = 2131296501;
	/**
	 * Any class can assign these fields, and a new value replaces the one set here for every later
	 * read. A write made on one thread is only guaranteed visible on another thread after a
	 * happens-before edge, such as both threads taking the same lock.
	 */
	public static int resA1 = 2131296697;
	/**
	 * The class is abstract and declares only static fields, so it is reached through the class
	 * name and never through an instance of itself.
	 */
	public static int resA2 = 2131296808;
	/**
	 * These initial values are set when the class is initialized, which happens before the first
	 * read or write of any field here. An assignment made from elsewhere therefore always comes
	 * after them and is never overwritten by them.
	 */
	public static int resA3 = 2131296883;
	public static int resA4 = 2131296965;
	public static int resA5 = 2131297581;
	public static int resA6 = 2131297678;
	public static int resA7 = 2131297732;
	public static int resA8 = 2131297850;
	public static int resA9 = 2131297949;
	public static int resAa = 2131298070;
	public static int resAb = 2131298214;
	/**
	 * Each upper-case group has fourteen fields: the unsuffixed one, then 0 to 9, then a to c.
	 */
	public static int resAc = 2131298284;
	// B ===============================================
	public static int resB = 2131296388;
	/**
	 * Taken as one sequence, the values rise strictly. First come the unsuffixed lower-case fields
	 * (resLowA 2131296261 to resLowZ 2131296385), then the unsuffixed upper-case ones (resA
	 * 2131296386 to resZ 2131296434). Next come the lower-case suffix 0 fields from resLowA0
	 * 2131296435, then the upper-case suffix 0 fields from resA0 2131296501. The pattern repeats
	 * suffix by suffix and ends with resLowNd 2131298372.
	 */
	public static int resB0 = 2131296502;
	public static int resB1 = 2131296698;
	public static int resB2 = 2131296809;
	public static int resB3 = 2131296884;
	public static int resB4 = 2131296966;
	public static int resB5 = 2131297582;
	public static int resB6 = 2131297679;
	public static int resB7 = 2131297733;
	public static int resB8 = 2131297853;
	public static int resB9 = 2131297950;
	public static int resBa = 2131298072;
	public static int resBb = 2131298215;
	public static int resBc = 2131298285;
	// C ===============================================
	public static int resC = 2131296393;
	/**
	 * The gaps between neighbours vary, so no field can be worked out from another by adding a
	 * fixed step. For example, resG5 is 2131297587 and resH5 is 2131297591, while resJ4 is
	 * 2131296977 and resK4 jumps to 2131297485.
	 */
	public static int resC0 = 2131296503;
	public static int resC1 = 2131296699;
	public static int resC2 = 2131296810;
	public static int resC3 = 2131296885;
	public static int resC4 = 2131296967;
	public static int resC5 = 2131297583;
	public static int resC6 = 2131297680;
	public static int resC7 = 2131297734;
	public static int resC8 = 2131297854;
	public static int resC9 = 2131297952;
	public static int resCa = 2131298073;
	public static int resCb = 2131298216;
	public static int resCc = 2131298286;
	// D ===============================================
	public static int resD = 2131296396;
	/**
	 * Because the order is strict, no two fields hold the same value. A number retyped or copied
	 * from a neighbour would break that and give two names the same id.
	 */
	public static int resD0 = 2131296505;
	public static int resD1 = 2131296708;
	public static int resD2 = 2131296812;
	public static int resD3 = 2131296886;
	public static int resD4 = 2131296968;
	public static int resD5 = 2131297584;
	public static int resD6 = 2131297681;
	public static int resD7 = 2131297735;
	public static int resD8 = 2131297855;
	public static int resD9 = 2131297953;
	public static int resDa = 2131298074;
	public static int resDb = 2131298217;
	public static int resDc = 2131298287;
	// E ===============================================
	public static int resE = 2131296405;
	/**
	 * A number only identifies a view if it matches the id the application's resource table
	 * assigns. Editing a value here changes what this field returns, but not the table.
	 */
	public static int resE0 = 2131296506;
	public static int resE1 = 2131296709;
	public static int resE2 = 2131296817;
	public static int resE3 = 2131296887;
	public static int resE4 = 2131296969;
	public static int resE5 = 2131297585;
	public static int resE6 = 2131297682;
	public static int resE7 = 2131297736;
	public static int resE8 = 2131297856;
	public static int resE9 = 2131297954;
	public static int resEa = 2131298075;
	public static int resEb = 2131298218;
	public static int resEc = 2131298289;
	// F ===============================================
	public static int resF = 2131296411;
	public static int resF0 = 2131296518;
	public static int resF1 = 2131296710;
	public static int resF2 = 2131296822;
	public static int resF3 = 2131296888;
	public static int resF4 = 2131296970;
	public static int resF5 = 2131297586;
	public static int resF6 = 2131297683;
	public static int resF7 = 2131297738;
	public static int resF8 = 2131297857;
	public static int resF9 = 2131297955;
	public static int resFa = 2131298076;
	public static int resFb = 2131298219;
	public static int resFc = 2131298290;
	// G ===============================================
	public static int resG = 2131296413;
	public static int resG0 = 2131296521;
	public static int resG1 = 2131296712;
	public static int resG2 = 2131296823;
	public static int resG3 = 2131296889;
	public static int resG4 = 2131296971;
	public static int resG5 = 2131297587;
	public static int resG6 = 2131297684;
	public static int resG7 = 2131297739;
	public static int resG8 = 2131297858;
	public static int resG9 = 2131297956;
	public static int resGa = 2131298081;
	public static int resGb = 2131298220;
	public static int resGc = 2131298291;
	// H ===============================================
	public static int resH = 2131296414;
	public static int resH0 = 2131296522;
	public static int resH1 = 2131296713;
	public static int resH2 = 2131296824;
	public static int resH3 = 2131296890;
	public static int resH4 = 2131296973;
	public static int resH5 = 2131297591;
	public static int resH6 = 2131297685;
	public static int resH7 = 2131297741;
	public static int resH8 = 2131297859;
	public static int resH9 = 2131297957;
	public static int resHa = 2131298084;
	public static int resHb = 2131298222;
	public static int resHc = 2131298292;
	// I ===============================================
	public static int resI = 2131296415;
	public static int resI0 = 2131296613;
	public static int resI1 = 2131296714;
	public static int resI2 = 2131296825;
	public static int resI3 = 2131296891;
	public static int resI4 = 2131296976;
	public static int resI5 = 2131297600;
	public static int resI6 = 2131297686;
	public static int resI7 = 2131297744;
	public static int resI8 = 2131297860;
	public static int resI9 = 2131297958;
	public static int resIa = 2131298085;
	public static int resIb = 2131298223;
	public static int resIc = 2131298293;
	// J ===============================================
	public static int resJ = 2131296416;
	public static int resJ0 = 2131296614;
	public static int resJ1 = 2131296715;
	public static int resJ2 = 2131296826;
	public static int resJ3 = 2131296892;
	public static int resJ4 = 2131296977;
	public static int resJ5 = 2131297602;
	public static int resJ6 = 2131297687;
	public static int resJ7 = 2131297745;
	public static int resJ8 = 2131297861;
	public static int resJ9 = 2131297959;
	public static int resJa = 2131298086;
	public static int resJb = 2131298224;
	public static int resJc = 2131298294;
	// K ===============================================
	public static int resK = 2131296417;
	public static int resK0 = 2131296615;
	public static int resK1 = 2131296716;
	public static int resK2 = 2131296827;
	public static int resK3 = 2131296893;
	public static int resK4 = 2131297485;
	public static int resK5 = 2131297603;
	public static int resK6 = 2131297688;
	public static int resK7 = 2131297747;
	public static int resK8 = 2131297862;
	public static int resK9 = 2131297960;
	public static int resKa = 2131298099;
	public static int resKb = 2131298226;
	public static int resKc = 2131298297;
	// L ===============================================
	public static int resL = 2131296418;
	public static int resL0 = 2131296618;
	public static int resL1 = 2131296717;
	public static int resL2 = 2131296829;
	public static int resL3 = 2131296894;
	public static int resL4 = 2131297486;
	public static int resL5 = 2131297604;
	public static int resL6 = 2131297689;
	public static int resL7 = 2131297753;
	public static int resL8 = 2131297863;
	public static int resL9 = 2131297961;
	public static int resLa = 2131298107;
	public static int resLb = 2131298227;
	public static int resLc = 2131298298;
	// M ===============================================
	public static int resM = 2131296419;
	public static int resM0 = 2131296619;
	public static int resM1 = 2131296721;
	public static int resM2 = 2131296831;
	public static int resM3 = 2131296895;
	public static int resM4 = 2131297487;
	public static int resM5 = 2131297606;
	public static int resM6 = 2131297690;
	public static int resM7 = 2131297755;
	public static int resM8 = 2131297866;
	public static int resM9 = 2131297962;
	public static int resMa = 2131298108;
	public static int resMb = 2131298228;
	public static int resMc = 2131298299;
	// N ===============================================
	public static int resN = 2131296420;
	public static int resN0 = 2131296626;
	public static int resN1 = 2131296722;
	public static int resN2 = 2131296832;
	public static int resN3 = 2131296896;
	public static int resN4 = 2131297489;
	public static int resN5 = 2131297607;
	public static int resN6 = 2131297691;
	public static int resN7 = 2131297756;
	public static int resN8 = 2131297867;
	public static int resN9 = 2131297963;
	public static int resNa = 2131298109;
	public static int resNb = 2131298229;
	public static int resNc = 2131298300;
	// O ===============================================
	public static int resO = 2131296421;
	public static int resO0 = 2131296628;
	public static int resO1 = 2131296723;
	public static int resO2 = 2131296834;
	public static int resO3 = 2131296897;
	public static int resO4 = 2131297491;
	public static int resO5 = 2131297608;
	public static int resO6 = 2131297692;
	public static int resO7 = 2131297782;
	public static int resO8 = 2131297868;
	public static int resO9 = 2131297964;
	public static int resOa = 2131298111;
	public static int resOb = 2131298230;
	public static int resOc = 2131298301;
	// P ===============================================
	public static int resP = 2131296422;
	public static int resP0 = 2131296631;
	public static int resP1 = 2131296728;
	public static int resP2 = 2131296835;
	public static int resP3 = 2131296898;
	public static int resP4 = 2131297492;
	public static int resP5 = 2131297610;
	public static int resP6 = 2131297693;
	public static int resP7 = 2131297783;
	public static int resP8 = 2131297869;
	public static int resP9 = 2131297965;
	public static int resPa = 2131298120;
	public static int resPb = 2131298231;
	public static int resPc = 2131298302;
	// Q ===============================================
	public static int resQ = 2131296423;
	public static int resQ0 = 2131296632;
	public static int resQ1 = 2131296729;
	public static int resQ2 = 2131296836;
	public static int resQ3 = 2131296899;
	public static int resQ4 = 2131297499;
	public static int resQ5 = 2131297611;
	public static int resQ6 = 2131297694;
	public static int resQ7 = 2131297784;
	public static int resQ8 = 2131297876;
	public static int resQ9 = 2131297966;
	public static int resQa = 2131298121;
	public static int resQb = 2131298234;
	public static int resQc = 2131298303;
	// R ===============================================
	public static int resR = 2131296424;
	public static int resR0 = 2131296633;
	public static int resR1 = 2131296733;
	public static int resR2 = 2131296837;
	public static int resR3 = 2131296900;
	public static int resR4 = 2131297500;
	public static int resR5 = 2131297612;
	public static int resR6 = 2131297695;
	public static int resR7 = 2131297785;
	public static int resR8 = 2131297885;
	public static int resR9 = 2131297967;
	public static int resRa = 2131298123;
	public static int resRb = 2131298236;
	public static int resRc = 2131298304;
	// S ===============================================
	public static int resS = 2131296425;
	public static int resS0 = 2131296634;
	public static int resS1 = 2131296740;
	public static int resS2 = 2131296838;
	public static int resS3 = 2131296901;
	public static int resS4 = 2131297501;
	public static int resS5 = 2131297621;
	public static int resS6 = 2131297696;
	public static int resS7 = 2131297786;
	public static int resS8 = 2131297886;
	public static int resS9 = 2131297968;
	public static int resSa = 2131298124;
	public static int resSb = 2131298237;
	public static int resSc = 2131298306;
	// T ===============================================
	public static int resT = 2131296426;
	public static int resT0 = 2131296635;
	public static int resT1 = 2131296741;
	public static int resT2 = 2131296839;
	public static int resT3 = 2131296902;
	public static int resT4 = 2131297502;
	public static int resT5 = 2131297643;
	public static int resT6 = 2131297697;
	public static int resT7 = 2131297787;
	public static int resT8 = 2131297887;
	public static int resT9 = 2131297969;
	public static int resTa = 2131298125;
	public static int resTb = 2131298240;
	public static int resTc = 2131298308;
	// U ===============================================
	public static int resU = 2131296427;
	public static int resU0 = 2131296636;
	public static int resU1 = 2131296742;
	public static int resU2 = 2131296841;
	public static int resU3 = 2131296903;
	public static int resU4 = 2131297503;
	public static int resU5 = 2131297644;
	public static int resU6 = 2131297698;
	public static int resU7 = 2131297789;
	public static int resU8 = 2131297889;
	public static int resU9 = 2131297971;
	public static int resUa = 2131298126;
	public static int resUb = 2131298241;
	public static int resUc = 2131298314;
	// V ===============================================
	public static int resV = 2131296429;
	public static int resV0 = 2131296638;
	public static int resV1 = 2131296744;
	public static int resV2 = 2131296842;
	public static int resV3 = 2131296904;
	public static int resV4 = 2131297504;
	public static int resV5 = 2131297645;
	public static int resV6 = 2131297699;
	public static int resV7 = 2131297790;
	public static int resV8 = 2131297890;
	public static int resV9 = 2131297973;
	public static int resVa = 2131298127;
	public static int resVb = 2131298243;
	public static int resVc = 2131298315;
	// W ===============================================
	public static int resW = 2131296430;
	public static int resW0 = 2131296639;
	public static int resW1 = 2131296745;
	public static int resW2 = 2131296844;
	public static int resW3 = 2131296905;
	public static int resW4 = 2131297509;
	public static int resW5 = 2131297646;
	public static int resW6 = 2131297700;
	public static int resW7 = 2131297791;
	public static int resW8 = 2131297891;
	public static int resW9 = 2131297974;
	public static int resWa = 2131298128;
	public static int resWb = 2131298245;
	public static int resWc = 2131298330;
	// X ===============================================
	public static int resX = 2131296431;
	public static int resX0 = 2131296640;
	public static int resX1 = 2131296746;
	public static int resX2 = 2131296846;
	public static int resX3 = 2131296906;
	public static int resX4 = 2131297510;
	public static int resX5 = 2131297647;
	public static int resX6 = 2131297701;
	public static int resX7 = 2131297792;
	public static int resX8 = 2131297897;
	public static int resX9 = 2131297975;
	public static int resXa = 2131298130;
	public static int resXb = 2131298246;
	public static int resXc = 2131298331;
	// Y ===============================================
	public static int resY = 2131296432;
	public static int resY0 = 2131296645;
	public static int resY1 = 2131296756;
	public static int resY2 = 2131296847;
	public static int resY3 = 2131296908;
	public static int resY4 = 2131297516;
	public static int resY5 = 2131297648;
	public static int resY6 = 2131297703;
	public static int resY7 = 2131297793;
	public static int resY8 = 2131297898;
	public static int resY9 = 2131297976;
	public static int resYa = 2131298134;
	public static int resYb = 2131298248;
	public static int resYc = 2131298335;
	// Z ===============================================
	public static int resZ = 2131296434;
	public static int resZ0 = 2131296648;
	public static int resZ1 = 2131296758;
	public static int resZ2 = 2131296849;
	public static int resZ3 = 2131296910;
	public static int resZ4 = 2131297526;
	public static int resZ5 = 2131297649;
	public static int resZ6 = 2131297704;
	public static int resZ7 = 2131297794;
	public static int resZ8 = 2131297899;
	public static int resZ9 = 2131297977;
	public static int resZa = 2131298136;
	public static int resZb = 2131298250;
	public static int resZc = 2131298336;
	// a ===============================================
	public static int resLowA = 2131296261;
	/**
	 * The lower-case groups a to n have fifteen fields each, running one suffix further, to d,
	 * than the upper-case groups.
	 */
	public static int resLowA0 = 2131296435;
	public static int resLowA1 = 2131296649;
	public static int resLowA2 = 2131296759;
	public static int resLowA3 = 2131296851;
	public static int resLowA4 = 2131296911;
	public static int resLowA5 = 2131297528;
	public static int resLowA6 = 2131297651;
	public static int resLowA7 = 2131297705;
	public static int resLowA8 = 2131297795;
	public static int resLowA9 = 2131297901;
	public static int resLowAa = 2131297978;
	public static int resLowAb = 2131298137;
	public static int resLowAc = 2131298251;
	/**
	 * resLowAd, 2131298338, is the first suffix-d value. It sits just above resZc, 2131298336,
	 * which is the largest value with suffix c.
	 */
	public static int resLowAd = 2131298338;
	// b ===============================================
	public static int resLowB = 2131296262;
	public static int resLowB0 = 2131296437;
	public static int resLowB1 = 2131296659;
	public static int resLowB2 = 2131296760;
	public static int resLowB3 = 2131296852;
	public static int resLowB4 = 2131296912;
	public static int resLowB5 = 2131297529;
	public static int resLowB6 = 2131297652;
	public static int resLowB7 = 2131297706;
	public static int resLowB8 = 2131297804;
	public static int resLowB9 = 2131297904;
	public static int resLowBa = 2131297980;
	public static int resLowBb = 2131298140;
	public static int resLowBc = 2131298252;
	public static int resLowBd = 2131298341;
	// c ===============================================
	public static int resLowC = 2131296263;
	public static int resLowC0 = 2131296438;
	public static int resLowC1 = 2131296660;
	public static int resLowC2 = 2131296761;
	public static int resLowC3 = 2131296854;
	public static int resLowC4 = 2131296914;
	public static int resLowC5 = 2131297532;
	public static int resLowC6 = 2131297654;
	public static int resLowC7 = 2131297707;
	public static int resLowC8 = 2131297805;
	public static int resLowC9 = 2131297905;
	public static int resLowCa = 2131297981;
	public static int resLowCb = 2131298141;
	public static int resLowCc = 2131298254;
	public static int resLowCd = 2131298343;
	// d ===============================================
	public static int resLowD = 2131296268;
	public static int resLowD0 = 2131296440;
	public static int resLowD1 = 2131296661;
	public static int resLowD2 = 2131296772;
	public static int resLowD3 = 2131296856;
	public static int resLowD4 = 2131296916;
	public static int resLowD5 = 2131297533;
	public static int resLowD6 = 2131297655;
	public static int resLowD7 = 2131297708;
	public static int resLowD8 = 2131297806;
	public static int resLowD9 = 2131297907;
	public static int resLowDa = 2131297983;
	public static int resLowDb = 2131298144;
	public static int resLowDc = 2131298256;
	public static int resLowDd = 2131298345;
	// e ===============================================
	public static int resLowE = 2131296282;
	public static int resLowE0 = 2131296442;
	public static int resLowE1 = 2131296662;
	public static int resLowE2 = 2131296773;
	public static int resLowE3 = 2131296858;
	public static int resLowE4 = 2131296917;
	public static int resLowE5 = 2131297535;
	public static int resLowE6 = 2131297656;
	public static int resLowE7 = 2131297709;
	public static int resLowE8 = 2131297807;
	public static int resLowE9 = 2131297909;
	public static int resLowEa = 2131297986;
	public static int resLowEb = 2131298145;
	public static int resLowEc = 2131298258;
	public static int resLowEd = 2131298354;
	// f ===============================================
	public static int resLowF = 2131296283;
	public static int resLowF0 = 2131296450;
	public static int resLowF1 = 2131296663;
	public static int resLowF2 = 2131296775;
	public static int resLowF3 = 2131296859;
	public static int resLowF4 = 2131296918;
	public static int resLowF5 = 2131297536;
	public static int resLowF6 = 2131297657;
	public static int resLowF7 = 2131297711;
	public static int resLowF8 = 2131297808;
	public static int resLowF9 = 2131297910;
	public static int resLowFa = 2131297990;
	public static int resLowFb = 2131298147;
	public static int resLowFc = 2131298260;
	public static int resLowFd = 2131298355;
	// g ===============================================
	public static int resLowG = 2131296285;
	public static int resLowG0 = 2131296451;
	public static int resLowG1 = 2131296664;
	public static int resLowG2 = 2131296777;
	public static int resLowG3 = 2131296860;
	public static int resLowG4 = 2131296919;
	public static int resLowG5 = 2131297539;
	public static int resLowG6 = 2131297658;
	public static int resLowG7 = 2131297712;
	public static int resLowG8 = 2131297810;
	public static int resLowG9 = 2131297911;
	public static int resLowGa = 2131297994;
	public static int resLowGb = 2131298151;
	public static int resLowGc = 2131298262;
	public static int resLowGd = 2131298356;
	// h ===============================================
	public static int resLowH = 2131296286;
	public static int resLowH0 = 2131296453;
	public static int resLowH1 = 2131296665;
	public static int resLowH2 = 2131296784;
	public static int resLowH3 = 2131296861;
	public static int resLowH4 = 2131296922;
	public static int resLowH5 = 2131297540;
	public static int resLowH6 = 2131297659;
	public static int resLowH7 = 2131297713;
	public static int resLowH8 = 2131297811;
	public static int resLowH9 = 2131297913;
	public static int resLowHa = 2131297997;
	public static int resLowHb = 2131298152;
	public static int resLowHc = 2131298263;
	public static int resLowHd = 2131298357;
	// i ===============================================
	public static int resLowI = 2131296287;
	public static int resLowI0 = 2131296454;
	public static int resLowI1 = 2131296667;
	public static int resLowI2 = 2131296785;
	public static int resLowI3 = 2131296862;
	public static int resLowI4 = 2131296923;
	public static int resLowI5 = 2131297541;
	public static int resLowI6 = 2131297660;
	public static int resLowI7 = 2131297714;
	public static int resLowI8 = 2131297812;
	public static int resLowI9 = 2131297915;
	public static int resLowIa = 2131298002;
	public static int resLowIb = 2131298155;
	public static int resLowIc = 2131298264;
	public static int resLowId = 2131298358;
	// j ===============================================
	public static int resLowJ = 2131296348;
	public static int resLowJ0 = 2131296455;
	public static int resLowJ1 = 2131296673;
	public static int resLowJ2 = 2131296786;
	public static int resLowJ3 = 2131296863;
	public static int resLowJ4 = 2131296924;
	public static int resLowJ5 = 2131297542;
	public static int resLowJ6 = 2131297661;
	public static int resLowJ7 = 2131297715;
	public static int resLowJ8 = 2131297816;
	public static int resLowJ9 = 2131297916;
	public static int resLowJa = 2131298003;
	public static int resLowJb = 2131298157;
	public static int resLowJc = 2131298265;
	public static int resLowJd = 2131298360;
	// k ===============================================
	public static int resLowK = 2131296350;
	public static int resLowK0 = 2131296459;
	public static int resLowK1 = 2131296674;
	public static int resLowK2 = 2131296788;
	public static int resLowK3 = 2131296865;
	public static int resLowK4 = 2131296925;
	public static int resLowK5 = 2131297543;
	public static int resLowK6 = 2131297662;
	public static int resLowK7 = 2131297716;
	public static int resLowK8 = 2131297817;
	public static int resLowK9 = 2131297917;
	public static int resLowKa = 2131298008;
	public static int resLowKb = 2131298158;
	public static int resLowKc = 2131298266;
	public static int resLowKd = 2131298361;
	// l ===============================================
	public static int resLowL = 2131296354;
	public static int resLowL0 = 2131296460;
	public static int resLowL1 = 2131296675;
	public static int resLowL2 = 2131296789;
	public static int resLowL3 = 2131296866;
	public static int resLowL4 = 2131296926;
	public static int resLowL5 = 2131297544;
	public static int resLowL6 = 2131297663;
	public static int resLowL7 = 2131297717;
	public static int resLowL8 = 2131297822;
	public static int resLowL9 = 2131297918;
	public static int resLowLa = 2131298015;
	public static int resLowLb = 2131298176;
	public static int resLowLc = 2131298267;
	public static int resLowLd = 2131298362;
	// m ===============================================
	public static int resLowM = 2131296355;
	public static int resLowM0 = 2131296463;
	public static int resLowM1 = 2131296676;
	public static int resLowM2 = 2131296791;
	public static int resLowM3 = 2131296867;
	public static int resLowM4 = 2131296927;
	public static int resLowM5 = 2131297545;
	public static int resLowM6 = 2131297664;
	public static int resLowM7 = 2131297718;
	public static int resLowM8 = 2131297828;
	public static int resLowM9 = 2131297919;
	public static int resLowMa = 2131298024;
	public static int resLowMb = 2131298178;
	public static int resLowMc = 2131298268;
	public static int resLowMd = 2131298364;
	// n ===============================================
	public static int resLowN = 2131296360;
	public static int resLowN0 = 2131296465;
	public static int resLowN1 = 2131296677;
	public static int resLowN2 = 2131296792;
	public static int resLowN3 = 2131296868;
	public static int resLowN4 = 2131296936;
	public static int resLowN5 = 2131297546;
	public static int resLowN6 = 2131297665;
	public static int resLowN7 = 2131297719;
	public static int resLowN8 = 2131297829;
	public static int resLowN9 = 2131297921;
	public static int resLowNa = 2131298025;
	public static int resLowNb = 2131298185;
	public static int resLowNc = 2131298269;
	public static int resLowNd = 2131298372;
	// o ===============================================
	public static int resLowO = 2131296367;
	public static int resLowO0 = 2131296466;
	public static int resLowO1 = 2131296678;
	public static int resLowO2 = 2131296794;
	public static int resLowO3 = 2131296869;
	public static int resLowO4 = 2131296938;
	public static int resLowO5 = 2131297550;
	public static int resLowO6 = 2131297666;
	public static int resLowO7 = 2131297720;
	public static int resLowO8 = 2131297830;
	public static int resLowO9 = 2131297922;
	public static int resLowOa = 2131298043;
	public static int resLowOb = 2131298186;
	/**
	 * From o to z the lower-case groups stop at suffix c, with fourteen fields each like the
	 * upper-case groups. There is no resLowOd through resLowZd.
	 */
	public static int resLowOc = 2131298271;
	// p ===============================================
	public static int resLowP = 2131296369;
	public static int resLowP0 = 2131296480;
	public static int resLowP1 = 2131296680;
	public static int resLowP2 = 2131296795;
	public static int resLowP3 = 2131296870;
	public static int resLowP4 = 2131296939;
	public static int resLowP5 = 2131297559;
	public static int resLowP6 = 2131297667;
	public static int resLowP7 = 2131297721;
	public static int resLowP8 = 2131297835;
	public static int resLowP9 = 2131297925;
	public static int resLowPa = 2131298048;
	public static int resLowPb = 2131298198;
	public static int resLowPc = 2131298273;
	// q ===============================================
	public static int resLowQ = 2131296372;
	public static int resLowQ0 = 2131296484;
	public static int resLowQ1 = 2131296681;
	public static int resLowQ2 = 2131296796;
	public static int resLowQ3 = 2131296871;
	public static int resLowQ4 = 2131296940;
	public static int resLowQ5 = 2131297560;
	public static int resLowQ6 = 2131297668;
	public static int resLowQ7 = 2131297722;
	public static int resLowQ8 = 2131297837;
	public static int resLowQ9 = 2131297926;
	public static int resLowQa = 2131298052;
	public static int resLowQb = 2131298199;
	public static int resLowQc = 2131298274;
	// r ===============================================
	public static int resLowR = 2131296373;
	public static int resLowR0 = 2131296485;
	public static int resLowR1 = 2131296682;
	public static int resLowR2 = 2131296797;
	public static int resLowR3 = 2131296872;
	public static int resLowR4 = 2131296941;
	public static int resLowR5 = 2131297569;
	public static int resLowR6 = 2131297669;
	public static int resLowR7 = 2131297723;
	public static int resLowR8 = 2131297838;
	public static int resLowR9 = 2131297927;
	public static int resLowRa = 2131298054;
	public static int resLowRb = 2131298201;
	public static int resLowRc = 2131298275;
	// s ===============================================
	public static int resLowS = 2131296377;
	public static int resLowS0 = 2131296486;
	public static int resLowS1 = 2131296683;
	public static int resLowS2 = 2131296798;
	public static int resLowS3 = 2131296873;
	public static int resLowS4 = 2131296942;
	public static int resLowS5 = 2131297571;
	public static int resLowS6 = 2131297670;
	public static int resLowS7 = 2131297724;
	public static int resLowS8 = 2131297841;
	public static int resLowS9 = 2131297928;
	public static int resLowSa = 2131298056;
	public static int resLowSb = 2131298203;
	public static int resLowSc = 2131298276;
	// t ===============================================
	public static int resLowT = 2131296378;
	public static int resLowT0 = 2131296488;
	public static int resLowT1 = 2131296684;
	public static int resLowT2 = 2131296799;
	public static int resLowT3 = 2131296874;
	public static int resLowT4 = 2131296954;
	public static int resLowT5 = 2131297572;
	public static int resLowT6 = 2131297671;
	public static int resLowT7 = 2131297725;
	public static int resLowT8 = 2131297842;
	public static int resLowT9 = 2131297930;
	public static int resLowTa = 2131298057;
	public static int resLowTb = 2131298205;
	public static int resLowTc = 2131298277;
	// u ===============================================
	public static int resLowU = 2131296379;
	public static int resLowU0 = 2131296489;
	public static int resLowU1 = 2131296685;
	public static int resLowU2 = 2131296800;
	public static int resLowU3 = 2131296875;
	public static int resLowU4 = 2131296955;
	public static int resLowU5 = 2131297573;
	public static int resLowU6 = 2131297672;
	public static int resLowU7 = 2131297726;
	public static int resLowU8 = 2131297843;
	public static int resLowU9 = 2131297931;
	public static int resLowUa = 2131298058;
	public static int resLowUb = 2131298207;
	public static int resLowUc = 2131298278;
	// v ===============================================
	public static int resLowV = 2131296380;
	public static int resLowV0 = 2131296490;
	public static int resLowV1 = 2131296686;
	public static int resLowV2 = 2131296801;
	public static int resLowV3 = 2131296876;
	public static int resLowV4 = 2131296956;
	public static int resLowV5 = 2131297574;
	public static int resLowV6 = 2131297673;
	public static int resLowV7 = 2131297727;
	public static int resLowV8 = 2131297844;
	public static int resLowV9 = 2131297933;
	public static int resLowVa = 2131298059;
	public static int resLowVb = 2131298208;
	public static int resLowVc = 2131298279;
	// w ===============================================
	public static int resLowW = 2131296381;
	public static int resLowW0 = 2131296491;
	public static int resLowW1 = 2131296687;
	public static int resLowW2 = 2131296803;
	public static int resLowW3 = 2131296877;
	public static int resLowW4 = 2131296957;
	public static int resLowW5 = 2131297575;
	public static int resLowW6 = 2131297674;
	public static int resLowW7 = 2131297728;
	public static int resLowW8 = 2131297845;
	public static int resLowW9 = 2131297934;
	public static int resLowWa = 2131298060;
	public static int resLowWb = 2131298209;
	public static int resLowWc = 2131298280;
	// x ===============================================
	public static int resLowX = 2131296382;
	public static int resLowX0 = 2131296492;
	public static int resLowX1 = 2131296691;
	public static int resLowX2 = 2131296804;
	public static int resLowX3 = 2131296880;
	public static int resLowX4 = 2131296961;
	public static int resLowX5 = 2131297577;
	public static int resLowX6 = 2131297675;
	public static int resLowX7 = 2131297729;
	public static int resLowX8 = 2131297846;
	public static int resLowX9 = 2131297940;
	public static int resLowXa = 2131298067;
	public static int resLowXb = 2131298211;
	public static int resLowXc = 2131298281;
	// y ===============================================
	public static int resLowY = 2131296383;
	public static int resLowY0 = 2131296494;
	public static int resLowY1 = 2131296693;
	public static int resLowY2 = 2131296805;
	public static int resLowY3 = 2131296881;
	public static int resLowY4 = 2131296962;
	public static int resLowY5 = 2131297578;
	public static int resLowY6 = 2131297676;
	public static int resLowY7 = 2131297730;
	public static int resLowY8 = 2131297848;
	public static int resLowY9 = 2131297947;
	public static int resLowYa = 2131298068;
	public static int resLowYb = 2131298212;
	public static int resLowYc = 2131298282;
	// z ===============================================
	public static int resLowZ = 2131296385;
	public static int resLowZ0 = 2131296499;
	public static int resLowZ1 = 2131296695;
	public static int resLowZ2 = 2131296806;
	public static int resLowZ3 = 2131296882;
	public static int resLowZ4 = 2131296964;
	public static int resLowZ5 = 2131297579;
	public static int resLowZ6 = 2131297677;
	public static int resLowZ7 = 2131297731;
	public static int resLowZ8 = 2131297849;
	public static int resLowZ9 = 2131297948;
	public static int resLowZa = 2131298069;
	public static int resLowZb = 2131298213;
	public static int resLowZc = 2131298283;
	public static int setPasswordButton = R.id.set_password_button;
	public static int viewId1 = R.id.view_id_1;
	public static int viewId2 = R.id.view_id_2;
	public static int viewId3 = R.id.view_id_3;
	public static int viewId4 = R.id.view_id_4;
	public static int viewId5 = R.id.view_id_5;
	public static int viewId6 = R.id.view_id_6;
	public static int viewId7 = R.id.view_id_7;
	public static int viewId8 = R.id.view_id_8;
	public static int viewId9 = R.id.view_id_9;
	public static int viewId10 = R.id.view_id_10;
	public static int viewId11 = R.id.view_id_11;
	public static int viewId12 = R.id.view_id_12;
	public static int viewId13 = R.id.view_id_13;
	public static int viewId14 = R.id.view_id_14;
	public static int viewId15 = R.id.view_id_15;
	public static int viewId16 = R.id.view_id_16;
	public static int viewId17 = R.id.view_id_17;
	public static int viewId18 = R.id.view_id_18;
	public static int viewId19 = R.id.view_id_19;
	public static int viewId20 = R.id.view_id_20;
	public static int viewId21 = R.id.view_id_21;
	public static int viewId22 = R.id.view_id_22;
	public static int viewId23 = R.id.view_id_23;
	public static int viewId24 = R.id.view_id_24;
    public static int status_content_container = R.id.status_content_container;
    public static int mail_row = R.id.mail_row;
    public static int calendar_row = R.id.calendar_row;
    public static int actions_row = R.id.actions_row;
    public static int contacts_row = R.id.contacts_row;
    public static int todo_row = R.id.todo_row;
    public static int todo_card_container = R.id.todo_card_container;
    public static int expand_button = R.id.expand_button;
    public static int expanded_text = R.id.expanded_text;
    public static int summary_container = R.id.summary_container;
    public static int summary_text = R.id.summary_text;
    public static int status_icon = R.id.status_icon;
    public static int menu_sync_now = R.id.menu_sync_now;
    public static int statusView = R.id.statusView;
    public static int inputDialogText = R.id.input_dialog_text;
    public static int menuSettings = R.id.menu_settings;
    public static int passwordField = R.id.password_field;
    public static int progressBar = R.id.progress_bar;
    public static int progressMessage = R.id.progress_message;
    public static int tabIcon = R.id.tab_icon;
    public static int menuAbout = R.id.menu_about;
    public static int pickerDateText = R.id.picker_date_text;
    public static int datePicker = R.id.date_picker;
    public static int timePicker = R.id.time_picker;
    public static int pickerMessage = R.id.picker_message;
    public static int alarmEnabledCheckBox = R.id.alarm_enabled_check_box;
    public static int menuItemRequiringInput = R.id.menu_item_requiring_input;
    public static int fabButton = R.id.fab_button;
    public static int fabContainer = R.id.fab_container;
    public static int fabIcon = R.id.fab_icon;
    public static int fabItem0 = R.id.fab_item_0;
    public static int fabItem1 = R.id.fab_item_1;
    public static int fabItem2 = R.id.fab_item_2;
    public static int fabItem3 = R.id.fab_item_3;
    public static int fabItem4 = R.id.fab_item_4;
    public static int fabLayout = R.id.fab_layout;
    public static int conversationHeader = R.id.conversation_header;
    public static int conversationCollapsedGroup = R.id.conversation_collapsed_group;
    public static int conversationExpandedGroup = R.id.conversation_expanded_group;
    public static int conversationWebView = R.id.conversation_web_view;
    public static int actionButton = R.id.action_button;
    public static int secondaryButton = R.id.secondary_button;
    public static int contentFrame = R.id.content_frame;
    public static int toolbar = R.id.toolbar;
    public static int headerContainer = R.id.header_container;
    public static int headerTitle = R.id.header_title;
    public static int headerSubtitle = R.id.header_subtitle;
    public static int headerIcon = R.id.header_icon;
    public static int headerSecondaryText = R.id.header_secondary_text;
    public static int headerProgressBar = R.id.header_progress_bar;
    public static int headerContentGroup = R.id.header_content_group;
    public static int headerStatus = R.id.header_status;
    public static int backButton = R.id.back_button;
    public static int featureToggleList = R.id.feature_toggle_list;
    public static int container = R.id.container;
    public static int titlebar_layout = R.id.titlebar_layout;
    public static int drawerSelectionIndicator = R.id.drawer_selection_indicator;
    public static int drawerItemLabel = R.id.drawer_item_label;
    public static int drawerItemIcon = R.id.drawer_item_icon;
    public static int drawerItemExtra = R.id.drawer_item_extra;
    public static int deleteSeriesRadio = R.id.delete_series_radio;
    public static int deleteOptionsGroup = R.id.delete_options_group;
    public static int deleteMessage = R.id.delete_message;
    public static int stopAskingCheckbox = R.id.stop_asking_checkbox;
    public static int proceedButton = R.id.proceed_button;
    public static int cancelButton = R.id.cancel_button;
    public static int openAgentButton = R.id.open_agent_button;
    public static int resDownloadTruncatedButton = R.id.res_download_truncated_button;
    public static int contactThumbnail = R.id.contact_thumbnail;
    public static int folderIcon = R.id.folder_icon;
    public static int folderName = R.id.folder_name;
    public static int folderCount = R.id.folder_count;
    public static int containerNameMessage = R.id.container_name_message;
    public static int containerNameInput = R.id.container_name_input;
    public static int containerNameError = R.id.container_name_error;
    public static int fragmentContainer = R.id.fragment_container;
    public static int listContainer = R.id.list_container;
    public static int emptyView = R.id.empty_view;
    public static int statusMessage = R.id.status_message;
    public static int statusProgress = R.id.status_progress;
    public static int loadingLayout = R.id.loading_layout;
    public static int contentLayout = R.id.content_layout;
    public static int contactAvatar = R.id.contact_avatar;
    public static int contactBadge = R.id.contact_badge;
    public static int contactTitle = R.id.contact_title;
    public static int externalRecipientVerification = R.id.external_recipient_verification;
    public static int recipientEmail = R.id.recipient_email;
    public static int externalRecipientMessage = R.id.external_recipient_message;
    public static int okButton = R.id.ok_button;
    public static int recipientSelected = R.id.recipient_selected;
    public static int confirmPasswordInput = R.id.confirm_password_input;
    public static int newPasswordInput = R.id.new_password_input;
    public static int recurrenceContainer = R.id.recurrence_container;
    public static int recurrenceFrequency = R.id.recurrence_frequency;
    public static int recurrenceIntervalLabel = R.id.recurrence_interval_label;
    public static int recurrenceInterval = R.id.recurrence_interval;
    public static int recurrenceByPartLabel = R.id.recurrence_by_part_label;
    public static int recurrenceByPart = R.id.recurrence_by_part;
    public static int recurrenceUntilLabel = R.id.recurrence_until_label;
    public static int recurrenceUntil = R.id.recurrence_until;
    public static int recurrenceTimeZoneLabel = R.id.recurrence_time_zone_label;
    public static int recurrenceTimeZone = R.id.recurrence_time_zone;
    public static int fieldTitle = R.id.field_title;
    public static int fieldValue = R.id.field_value;
    public static int fieldClear = R.id.field_clear;
    public static int atAGlanceHiddenView = R.id.at_aglance_hidden_view;
    public static int checkBoxDrawerLabel = R.id.check_box_drawer_label;
    public static int checkBoxDrawerCheckBox = R.id.check_box_drawer_check_box;
    public static int passwordEdit = R.id.password_edit;
    public static int feature_label = R.id.feature_label;
    public static int feature_switch = R.id.feature_switch;
    public static int linkText = R.id.link_text;
    public static int sendEmail = R.id.send_email;
    public static int copyText = R.id.copy_text;
    public static int dial = R.id.dial;
    public static int sendSms = R.id.send_sms;
    public static int addContact = R.id.add_contact;
    public static int openLink = R.id.open_link;
    public static int copyUrl = R.id.copy_url;
    public static int shareLink = R.id.share_link;
    public static int dialog_content = R.id.dialog_content;
    public static int attendee_text_input = R.id.attendee_text_input;
}
