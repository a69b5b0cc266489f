/*
 * Holds two fixed lookup tables of layout resource ids and computes no values, since both methods
 * hold nothing but nested literal entries. buildSpanIndex nests three levels: component type, then
 * a child index from 0 through 9, then a SpecKey made of two SizeMode values that leads to an int
 * id from ResourceIds. buildCellMap is a single flat level keyed by CellKey (type, index 0 through
 * 10, and one or two size values), and each value is a CellSpec built around an AppResourceIds
 * constant. The class keeps no fields other than its singleton, so the two methods share no state,
 * can be called in any order and do not affect each other.
 */
package app.layout;

import g5.a_2.b_2;
import g5.a_2.c_2;
import gc.b0_2;
import hc.p0_2;
import java.util.Map;

/**
 * Final and package-private, with a private constructor, so INSTANCE is the only instance that
 * code in this package can get, and nothing can subclass it to change the tables.
 */
final class ComponentLayouts {
  /**
   * The only instance, created when the class is initialised. Both table methods are instance
   * methods, so callers reach them through this field.
   */
  public static final ComponentLayouts INSTANCE = new ComponentLayouts();

  /**
   * Empty and private, so the only way to get the tables is through INSTANCE.
   */
  private ComponentLayouts() {
  }

  // For each component type and index, the layout id of every width/height size pair.
  public final Map<ComponentType, Map<Integer, Map<SpecKey, Integer>>> buildSpanIndex() {
    // Five component types are listed, each with indices 0 through 9, so there are ten inner maps
    // per type and 17 to 20 leaf entries in total per type. Box gets a single SpecKey (Wrap, Wrap)
    // per index. Column and RadioColumn also get (Wrap, Expand), and RadioRow and Row get (Expand,
    // Wrap) instead. The Expand mode therefore sits in the second slot for the column types and in
    // the first slot for the row types. The (Wrap, Wrap) id for a given index is the same constant
    // across all five types; for example, index 3 gives ResourceIds.wrapWrap3 whether the type is
    // Box or Row. Also, the (Wrap, Expand) and (Expand, Wrap) ids for one index are different
    // constants. A lookup with index 10, or with a pair such as (Expand, Expand), finds no entry
    // at any level.
    return p0_2.i(
      b0_2.a(ComponentType.Box, p0_2.i(
        b0_2.a(0, p0_2.e(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap0)
        )),
        b0_2.a(1, p0_2.e(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap1)
        )),
        b0_2.a(2, p0_2.e(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap2)
        )),
        b0_2.a(3, p0_2.e(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap3)
        )),
        b0_2.a(4, p0_2.e(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap4)
        )),
        b0_2.a(5, p0_2.e(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap5)
        )),
        b0_2.a(6, p0_2.e(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap6)
        )),
        b0_2.a(7, p0_2.e(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap7)
        )),
        b0_2.a(8, p0_2.e(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap8)
        )),
        b0_2.a(9, p0_2.e(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap9)
        ))
      )),
      b0_2.a(ComponentType.Column, p0_2.i(
        b0_2.a(0, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap0),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand0)
        )),
        b0_2.a(1, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap1),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand1)
        )),
        b0_2.a(2, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap2),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand2)
        )),
        b0_2.a(3, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap3),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand3)
        )),
        b0_2.a(4, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap4),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand4)
        )),
        b0_2.a(5, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap5),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand5)
        )),
        b0_2.a(6, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap6),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand6)
        )),
        b0_2.a(7, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap7),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand7)
        )),
        b0_2.a(8, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap8),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand8)
        )),
        b0_2.a(9, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap9),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand9)
        ))
      )),
      b0_2.a(ComponentType.RadioColumn, p0_2.i(
        b0_2.a(0, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap0),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand0)
        )),
        b0_2.a(1, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap1),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand1)
        )),
        b0_2.a(2, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap2),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand2)
        )),
        b0_2.a(3, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap3),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand3)
        )),
        b0_2.a(4, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap4),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand4)
        )),
        b0_2.a(5, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap5),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand5)
        )),
        b0_2.a(6, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap6),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand6)
        )),
        b0_2.a(7, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap7),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand7)
        )),
        b0_2.a(8, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap8),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand8)
        )),
        b0_2.a(9, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap9),
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Expand), ResourceIds.wrapExpand9)
        ))
      )),
      b0_2.a(ComponentType.RadioRow, p0_2.i(
        b0_2.a(0, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap0),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap0)
        )),
        b0_2.a(1, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap1),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap1)
        )),
        b0_2.a(2, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap2),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap2)
        )),
        b0_2.a(3, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap3),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap3)
        )),
        b0_2.a(4, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap4),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap4)
        )),
        b0_2.a(5, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap5),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap5)
        )),
        b0_2.a(6, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap6),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap6)
        )),
        b0_2.a(7, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap7),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap7)
        )),
        b0_2.a(8, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap8),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap8)
        )),
        b0_2.a(9, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap9),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap9)
        ))
      )),
      b0_2.a(ComponentType.Row, p0_2.i(
        b0_2.a(0, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap0),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap0)
        )),
        b0_2.a(1, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap1),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap1)
        )),
        b0_2.a(2, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap2),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap2)
        )),
        b0_2.a(3, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap3),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap3)
        )),
        b0_2.a(4, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap4),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap4)
        )),
        b0_2.a(5, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap5),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap5)
        )),
        b0_2.a(6, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap6),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap6)
        )),
        b0_2.a(7, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap7),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap7)
        )),
        b0_2.a(8, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap8),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap8)
        )),
        b0_2.a(9, p0_2.i(
          b0_2.a(new SpecKey(SizeMode.Wrap, SizeMode.Wrap), ResourceIds.wrapWrap9),
          b0_2.a(new SpecKey(SizeMode.Expand, SizeMode.Wrap), ResourceIds.expandWrap9)
        ))
      ))
    );
  }

  // For each component type, index and width/height rule, the matching cell spec.
  public final Map<CellKey, CellSpec> buildCellMap() {
    // There are 231 entries. Box has 9 per index, one for every pairing of b_2.b.a(), b(), c()
    // with c_2.b.a(), b(), c(), so 11 indices × 9 = 99. Column and RadioColumn use the
    // three-argument CellKey with only a b_2 value, giving 3 per index and 33 per type. RadioRow
    // and Row pass null in the third slot and a c_2 value in the fourth, giving another 33 each;
    // 99 + 4 × 33 = 231. Across these entries, the constants named W1, W2 and W3 are paired with
    // b_2.b.a(), b() and c(), and those named H1, H2 and H3 with c_2.b.a(), b() and c(). Map
    // lookups match on CellKey equality, so a caller must build its key with the same argument
    // shape as the entry it wants, including the null for row types. A Column key built with the
    // four-argument form, for example, may not equal any key here.
    return p0_2.i(
      b0_2.a(
        new CellKey(ComponentType.Box, 0, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box0W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 0, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box0W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 0, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box0W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 0, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box0W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 0, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box0W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 0, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box0W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 0, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box0W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 0, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box0W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 0, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box0W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 1, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box1W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 1, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box1W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 1, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box1W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 1, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box1W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 1, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box1W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 1, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box1W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 1, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box1W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 1, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box1W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 1, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box1W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 2, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box2W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 2, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box2W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 2, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box2W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 2, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box2W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 2, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box2W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 2, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box2W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 2, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box2W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 2, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box2W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 2, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box2W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 3, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box3W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 3, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box3W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 3, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box3W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 3, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box3W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 3, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box3W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 3, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box3W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 3, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box3W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 3, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box3W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 3, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box3W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 4, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box4W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 4, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box4W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 4, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box4W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 4, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box4W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 4, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box4W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 4, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box4W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 4, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box4W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 4, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box4W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 4, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box4W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 5, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box5W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 5, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box5W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 5, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box5W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 5, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box5W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 5, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box5W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 5, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box5W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 5, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box5W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 5, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box5W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 5, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box5W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 6, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box6W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 6, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box6W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 6, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box6W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 6, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box6W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 6, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box6W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 6, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box6W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 6, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box6W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 6, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box6W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 6, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box6W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 7, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box7W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 7, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box7W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 7, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box7W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 7, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box7W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 7, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box7W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 7, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box7W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 7, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box7W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 7, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box7W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 7, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box7W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 8, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box8W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 8, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box8W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 8, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box8W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 8, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box8W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 8, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box8W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 8, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box8W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 8, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box8W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 8, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box8W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 8, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box8W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 9, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box9W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 9, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box9W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 9, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box9W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 9, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box9W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 9, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box9W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 9, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box9W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 9, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box9W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 9, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box9W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 9, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box9W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 10, b_2.d(b_2.b.c()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box10W3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 10, b_2.d(b_2.b.c()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box10W3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 10, b_2.d(b_2.b.c()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box10W3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 10, b_2.d(b_2.b.a()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box10W1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 10, b_2.d(b_2.b.a()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box10W1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 10, b_2.d(b_2.b.a()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box10W1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 10, b_2.d(b_2.b.b()), c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.box10W2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 10, b_2.d(b_2.b.b()), c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.box10W2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Box, 10, b_2.d(b_2.b.b()), c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.box10W2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 0, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column0W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 0, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column0W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 0, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column0W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 1, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column1W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 1, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column1W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 1, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column1W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 2, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column2W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 2, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column2W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 2, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column2W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 3, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column3W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 3, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column3W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 3, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column3W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 4, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column4W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 4, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column4W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 4, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column4W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 5, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column5W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 5, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column5W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 5, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column5W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 6, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column6W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 6, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column6W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 6, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column6W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 7, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column7W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 7, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column7W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 7, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column7W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 8, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column8W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 8, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column8W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 8, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column8W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 9, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column9W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 9, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column9W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 9, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column9W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 10, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.column10W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 10, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.column10W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Column, 10, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.column10W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 0, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn0W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 0, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn0W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 0, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn0W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 1, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn1W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 1, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn1W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 1, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn1W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 2, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn2W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 2, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn2W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 2, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn2W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 3, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn3W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 3, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn3W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 3, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn3W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 4, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn4W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 4, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn4W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 4, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn4W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 5, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn5W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 5, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn5W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 5, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn5W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 6, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn6W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 6, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn6W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 6, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn6W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 7, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn7W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 7, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn7W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 7, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn7W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 8, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn8W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 8, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn8W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 8, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn8W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 9, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn9W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 9, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn9W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 9, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn9W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 10, b_2.d(b_2.b.c())),
        new CellSpec(AppResourceIds.radioColumn10W3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 10, b_2.d(b_2.b.a())),
        new CellSpec(AppResourceIds.radioColumn10W1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioColumn, 10, b_2.d(b_2.b.b())),
        new CellSpec(AppResourceIds.radioColumn10W2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 0, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow0H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 0, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow0H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 0, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow0H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 1, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 1, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 1, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 2, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 2, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 2, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 3, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 3, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 3, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 4, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow4H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 4, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow4H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 4, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow4H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 5, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow5H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 5, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow5H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 5, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow5H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 6, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow6H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 6, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow6H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 6, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow6H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 7, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow7H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 7, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow7H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 7, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow7H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 8, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow8H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 8, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow8H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 8, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow8H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 9, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow9H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 9, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow9H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 9, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow9H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 10, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.radioRow10H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 10, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.radioRow10H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.RadioRow, 10, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.radioRow10H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 0, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row0H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 0, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row0H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 0, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row0H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 1, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row1H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 1, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row1H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 1, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row1H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 2, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row2H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 2, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row2H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 2, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row2H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 3, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row3H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 3, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row3H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 3, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row3H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 4, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row4H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 4, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row4H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 4, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row4H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 5, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row5H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 5, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row5H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 5, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row5H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 6, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row6H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 6, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row6H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 6, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row6H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 7, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row7H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 7, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row7H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 7, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row7H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 8, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row8H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 8, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row8H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 8, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row8H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 9, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row9H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 9, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row9H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 9, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row9H1)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 10, null, c_2.d(c_2.b.c())),
        new CellSpec(AppResourceIds.row10H3)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 10, null, c_2.d(c_2.b.b())),
        new CellSpec(AppResourceIds.row10H2)
      ),
      b0_2.a(
        new CellKey(ComponentType.Row, 10, null, c_2.d(c_2.b.a())),
        new CellSpec(AppResourceIds.row10H1)
      )
    );
  }
}
