/*
 * Checks the standby bucket helper against Robolectric's usage-stats shadow. It covers the current
 * bucket, the list of bucket changes within a time window, and what gets logged. Each test sets
 * the current bucket or adds usage events for this package before calling the helper.
 */
package cz.dorvezo.libsoftphone.internal.util

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import cz.dorvezo.AppTest
import cz.dorvezo.libsoftphone.internal.util.StandbyBucketUtil.StandbyBucket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder
import java.time.Instant

class StandbyBucketUtilTest : AppTest() {
    private val usageStats by lazy { shadowOf(embryo.getSystemService(UsageStatsManager::class.java)) }

    /**
     * Adds one usage event for this app; the bucket only matters for STANDBY_BUCKET_CHANGED
     * events, so other types pass 0.
     */
    private fun event(at: Long, type: Int, bucket: Int) = usageStats.addEvent(EventBuilder.buildEvent()
        .setPackage(embryo.packageName).setTimeStamp(at).setEventType(type).setAppStandbyBucket(bucket).build())

    @Test
    fun reportsTheBucketAndItsChanges() {
        usageStats.setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RARE)
        event(1_000, UsageEvents.Event.STANDBY_BUCKET_CHANGED, UsageStatsManager.STANDBY_BUCKET_FREQUENT)
        // A non-bucket event between the two changes, which must not appear in the history.
        event(2_000, UsageEvents.Event.ACTIVITY_RESUMED, 0)
        event(3_000, UsageEvents.Event.STANDBY_BUCKET_CHANGED, UsageStatsManager.STANDBY_BUCKET_RARE)

        assertEquals(StandbyBucket.RARE, StandbyBucketUtil.getStandbyBucket(embryo))
        val history = StandbyBucketUtil.getStandbyBucketHistory(embryo, Instant.ofEpochMilli(0), Instant.ofEpochMilli(5_000))
        // The 0 to 5000 ms window keeps both changes, at 1000 and 3000, in time order, and leaves
        // out the resumed event at 2000.
        assertEquals(listOf(1_000L to StandbyBucket.FREQUENT, 3_000L to StandbyBucket.RARE),
            history.map { it.timestamp.toEpochMilli() to it.bucket })
    }

    @Test
    fun unknownBucketsCountAsExemptedAndRestrictedOnesAreLoggedAsErrors() {
        // A current bucket of 35 must come back as EXEMPTED rather than fail.
        usageStats.setCurrentAppStandbyBucket(35)
        assertEquals(StandbyBucket.EXEMPTED, StandbyBucketUtil.getStandbyBucket(embryo))

        usageStats.setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RESTRICTED)
        StandbyBucketUtil.logCurrentStandbyBucket(embryo, false)
        // ShadowLog captures Log calls by tag, so messages are matched here by their opening text.
        val logs = ShadowLog.getLogsForTag("StandbyBucketUtil").map { it.msg }
        assertTrue(logs.any { it.startsWith("Current standby bucket is RESTRICTED or worse!") })
        assertTrue(logs.any { it.startsWith("Standby bucket history (last 10 minutes)") })
    }
}
