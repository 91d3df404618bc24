package com.selmerex.kidsname

class constantClass
{
    companion object
    {
        // The value is private and only has a getter, so callers always read 4 and cannot change
        // it.
        private var BigAdsCount=4
        public val bigAdsCount: Int
        get()
        {
            return BigAdsCount
        }
    }
}
