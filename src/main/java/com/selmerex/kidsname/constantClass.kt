package com.selmerex.kidsname

class constantClass
{
    companion object
    {
        // Counted screen opens, resumes and favourite taps before an interstitial is requested.
        val bigAdsCount = 4
    }
}
