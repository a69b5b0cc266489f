package app.freebusy

import androidx.compose.foundation.pager.PagerState

/**
 * For example, page currentDayPage+2 scrolls two days, or 172,800,000 ms, after userCurrentDateTime.
 */
suspend fun ScrollToDate(
        scrollTo: (Long) -> Unit,
        userCurrentDateTime: Long,
        pagerState: PagerState,
        currentDayPage: Int
): Unit {
    // One page per day, page currentDayPage is the current day
    scrollTo((userCurrentDateTime + ((pagerState.currentPage) - currentDayPage) * 86400000L))
}
