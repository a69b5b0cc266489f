/*
 * Holds a flat table of static int identifiers, one per letter, in four blocks: lowercase a to z,
 * uppercase A to Z, a second lowercase set suffixed 0, and an uppercase set suffixed 0 that stops
 * at I. The class is abstract and declares no methods, so it cannot be instantiated directly and
 * works only as a namespace for static field reads. The fields are not final, so they are not
 * compile-time constants: readers fetch the current value at run time, and any code that can reach
 * them may reassign them for all later readers.
 */
package app.layout;

public abstract class ResourceIds
{
    // ###################### Lower Case ##########################
    public static int resourceIdLowerA = 2131296524;
    public static int resourceIdLowerB = 2131296525;
    public static int resourceIdLowerC = 2131296526;
    public static int resourceIdLowerD = 2131296527;
    public static int resourceIdLowerE = 2131296528;
    public static int resourceIdLowerF = 2131296529;
    public static int resourceIdLowerG = 2131296530;
    public static int resourceIdLowerH = 2131296531;
    public static int resourceIdLowerI = 2131296533;
    public static int resourceIdLowerJ = 2131296534;
    public static int resourceIdLowerK = 2131296535;
    public static int resourceIdLowerL = 2131296536;
    public static int resourceIdLowerM = 2131296537;
    public static int resourceIdLowerN = 2131296538;
    public static int resourceIdLowerO = 2131296539;
    public static int resourceIdLowerP = 2131296540;
    public static int resourceIdLowerQ = 2131296542;
    public static int resourceIdLowerR = 2131296543;
    public static int resourceIdLowerS = 2131296544;
    public static int resourceIdLowerT = 2131296545;
    public static int resourceIdLowerU = 2131296546;
    public static int resourceIdLowerV = 2131296547;
    public static int resourceIdLowerW = 2131296548;
    public static int resourceIdLowerX = 2131296549;
    public static int resourceIdLowerY = 2131296551;
    public static int resourceIdLowerZ = 2131296552;

    // ###################### Upper Case ##########################

    public static int resourceIdA = 2131296553;
    public static int resourceIdB = 2131296554;
    public static int resourceIdC = 2131296555;
    public static int resourceIdD = 2131296556;
    public static int resourceIdE = 2131296557;
    public static int resourceIdF = 2131296558;
    public static int resourceIdG = 2131296560;
    public static int resourceIdH = 2131296561;
    public static int resourceIdI = 2131296562;
    public static int resourceIdJ = 2131296563;
    public static int resourceIdK = 2131296564;
    public static int resourceIdL = 2131296565;
    public static int resourceIdM = 2131296566;
    public static int resourceIdN = 2131296567;
    public static int resourceIdO = 2131296569;
    public static int resourceIdP = 2131296570;
    public static int resourceIdQ = 2131296571;
    public static int resourceIdR = 2131296572;
    public static int resourceIdS = 2131296573;
    public static int resourceIdT = 2131296574;
    public static int resourceIdU = 2131296575;
    public static int resourceIdV = 2131296576;
    public static int resourceIdW = 2131296578;
    public static int resourceIdX = 2131296579;
    public static int resourceIdY = 2131296580;
    public static int resourceIdZ = 2131296581;

    // ###################### Lower Case ##########################
    public static int resourceIdLowerA0 = 2131296582;
    public static int resourceIdLowerB0 = 2131296583;
    public static int resourceIdLowerC0 = 2131296584;
    public static int resourceIdLowerD0 = 2131296585;
    public static int resourceIdLowerE0 = 2131296587;
    public static int resourceIdLowerF0 = 2131296588;
    public static int resourceIdLowerG0 = 2131296589;
    public static int resourceIdLowerH0 = 2131296590;
    public static int resourceIdLowerI0 = 2131296591;
    public static int resourceIdLowerJ0 = 2131296592;
    public static int resourceIdLowerK0 = 2131296593;
    public static int resourceIdLowerL0 = 2131296594;
    public static int resourceIdLowerM0 = 2131296596;
    public static int resourceIdLowerN0 = 2131296597;
    public static int resourceIdLowerO0 = 2131296598;
    public static int resourceIdLowerP0 = 2131296599;
    public static int resourceIdLowerQ0 = 2131296600;
    public static int resourceIdLowerR0 = 2131296601;
    public static int resourceIdLowerS0 = 2131296602;
    public static int resourceIdLowerT0 = 2131296603;
    public static int resourceIdLowerU0 = 2131296605;
    public static int resourceIdLowerV0 = 2131296606;
    public static int resourceIdLowerW0 = 2131296607;
    public static int resourceIdLowerX0 = 2131296608;
    public static int resourceIdLowerY0 = 2131296609;
    public static int resourceIdLowerZ0 = 2131296610;

    // ###################### Upper Case ##########################
    public static int resourceIdA0 = 2131296611;
    public static int resourceIdB0 = 2131296612;
    /**
     * From C0 on the steps widen sharply, for example B0 to C0 jumps by 118 and E0 to F0 by 499,
     * so this block is not a contiguous range.
     */
    public static int resourceIdC0 = 2131296730;
    public static int resourceIdD0 = 2131296981;
    public static int resourceIdE0 = 2131296982;
    public static int resourceIdF0 = 2131297481;
    public static int resourceIdG0 = 2131297992;
    public static int resourceIdH0 = 2131297993;
    /**
     * resourceIdI0 holds the largest value in the table, and the suffixed uppercase block ends
     * here with no entries for J0 through Z0.
     */
    public static int resourceIdI0 = 2131298079;

}
