package app.freebusy

import androidx.compose.foundation.pager.PagerState

/**
 * For example, page N+2 scrolls two days, or 172,800,000 ms, after userCurrentDateTime.
 */
suspend fun ScrollToDate(
        scrollTo: (Long) -> Unit,
        userCurrentDateTime: Long,
        flipper: PagerState,
        N: Int
): Unit {
    // One page per day, page N is the current day
    scrollTo((userCurrentDateTime + ((flipper.currentPage) - N) * 86400000L))
}
