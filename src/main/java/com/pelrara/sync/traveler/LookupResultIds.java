package com.pelrara.sync.traveler;

/**
 * Ids of the directory lookup results (app.contacts.ContactLookup.LOOKUP_RESULT_*).
 */
public abstract class LookupResultIds {
    public static final int lookupResultA = R.id.lookup_result_a;
    public static final int lookupResultB = R.id.lookup_result_b;
    public static final int lookupResultC = R.id.lookup_result_c;
    public static final int lookupResultD = R.id.lookup_result_d;
    public static final int lookupResultE = R.id.lookup_result_e;
    public static final int lookupResultF = R.id.lookup_result_f;
    public static final int lookupResultG = R.id.lookup_result_g;
    public static final int lookupResultH = R.id.lookup_result_h;
    public static final int lookupResultI = R.id.lookup_result_i;
    public static final int lookupResultJ = R.id.lookup_result_j;
    public static final int lookupResultK = R.id.lookup_result_k;
    public static final int lookupResultL = R.id.lookup_result_l;
}
