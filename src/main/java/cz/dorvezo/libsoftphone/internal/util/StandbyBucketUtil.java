package cz.dorvezo.libsoftphone.internal.util;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.Log;

import java.time.Duration;
import java.time.Instant;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * This class is used to determine the standby bucket for the app.
 * The standby bucket is used by the system to determine the priority of the app.
 * The priority affects how the system schedules the app's background tasks.
 */
public final class StandbyBucketUtil
{
	private StandbyBucketUtil()
	{
	}

	private static final Log LOG = new Log(StandbyBucketUtil.class);

	/**
	 * Gets the current standby bucket for the app.
	 *
	 * @param context The context.
	 * @return The current standby bucket.
	 */
	public static StandbyBucket getStandbyBucket(Context context)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
			return StandbyBucket.EXEMPTED; // best option if we don't have Android P+
		UsageStatsManager usageStatsManager = ContextCompat.getSystemService(context, UsageStatsManager.class);
		if (usageStatsManager == null)
			return StandbyBucket.EXEMPTED;
		try
		{
			Optional<StandbyBucket> bucket = StandbyBucket.tryFromValue(usageStatsManager.getAppStandbyBucket());
			if (bucket.isPresent())
				return bucket.get();
		}
		catch (Exception e)
		{
			LOG.error("Failed to get app standby bucket", e);
		}
		return StandbyBucket.EXEMPTED;
	}

	/**
	 * Gets the history of the standby bucket for the app.
	 *
	 * @param context The context.
	 * @param from    The start time.
	 * @param to      The end time.
	 * @return The history of the standby bucket.
	 */
	public static List<StandbyBucketHistoryEntry> getStandbyBucketHistory(Context context, Instant from, Instant to)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
			return new ArrayList<>(); // best option if we don't have Android P+
		UsageStatsManager usageStatsManager = ContextCompat.getSystemService(context, UsageStatsManager.class);
		if (usageStatsManager == null)
			return new ArrayList<>();

		try
		{
			UsageEvents usageEvents = usageStatsManager.queryEventsForSelf(from.toEpochMilli(), to.toEpochMilli());
			// A null result is treated as having no history, the same as an empty event stream.
			if (usageEvents == null)
			{
				LOG.warning("No usage events, we are asking too early");
				return new ArrayList<>();
			}
			List<StandbyBucketHistoryEntry> entries = new ArrayList<>();
			UsageEvents.Event event = new UsageEvents.Event();
			while (usageEvents.hasNextEvent())
			{
				// The same Event instance is refilled on every step. The timestamp and bucket are
				// read inside the ifPresent lambda, which runs before the next refill, so each
				// entry keeps its own values.
				usageEvents.getNextEvent(event);
				if (event.getEventType() == UsageEvents.Event.STANDBY_BUCKET_CHANGED)
				{
					// Events whose bucket value is not in the enum are skipped, not recorded.
					StandbyBucket.tryFromValue(event.getAppStandbyBucket()).ifPresent(bucket ->{
						entries.add(StandbyBucketHistoryEntry.of(Instant.ofEpochMilli(event.getTimeStamp()), bucket));
					});
				}
			}
			// Entries are in the order the events were delivered. The list is a new mutable list
			// on every path, including empty and failing ones.
			return entries;
		}
		catch (Exception e)
		{
			LOG.error("Failed to get app standby bucket history", e);
			return new ArrayList<>();
		}
	}

	/**
	 * Logs the current standby bucket for the app.
	 * Errors if this bucket is <i>Restricted</i> or <i>Never</i>,
	 * logs complete standby bucket history for the last 10 minutes in that case.
	 * If <b>alwaysLog</b> is true, it logs the history for the last 10 minutes even if the bucket is not severely restricted.
	 *
	 * @param context   The context.
	 * @param alwaysLog Whether to always log the standby bucket history.
	 */
	public static void logCurrentStandbyBucket(Context context, boolean alwaysLog)
	{
		// Does nothing up to and including Android R, even though the lookups themselves work from
		// P.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
			return;
		StandbyBucket bucket = StandbyBucketUtil.getStandbyBucket(context);
		LOG.debug("Current standby bucket: " + bucket);

		// Compares by value, not ordinal, so NEVER also counts as RESTRICTED or worse.
		if (bucket.isSameOrWorseThan(StandbyBucket.RESTRICTED))
		{
			LOG.error("Current standby bucket is RESTRICTED or worse!\nWe are doomed!");
			logLast10Minutes(context);
		}
		else if (alwaysLog)
		{
			logLast10Minutes(context);
		}
	}

	/**
	 * Logs the standby bucket history for the last 10 minutes.
	 * Convenient method for debugging.
	 *
	 * @param context The context.
	 */
	public static void logLast10Minutes(Context context)
	{
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
			return;
		Instant now = Instant.now();
		// Queries a window from ten minutes before now up to now. For example, at 12:10:00 it
		// covers 12:00:00 to 12:10:00.
		List<StandbyBucketHistoryEntry> history = StandbyBucketUtil.getStandbyBucketHistory(context, now.minus(Duration.ofMinutes(10)), now);
		StringBuilder sb = new StringBuilder("Standby bucket history (last 10 minutes):\n");
		history.forEach(entry -> {
			sb.append("at ").append(entry.getTimestamp()).append(": ").append(entry.getBucket()).append('\n');
		});
		LOG.info(sb.toString());
	}

	/**
	 * The standby bucket history entry. Consists of a timestamp and the standby bucket.
	 */
	public interface StandbyBucketHistoryEntry
	{
		Instant getTimestamp();

		StandbyBucket getBucket();

		static StandbyBucketHistoryEntry of(Instant timestamp, StandbyBucket bucket)
		{
			return new StandbyBucketHistoryEntry()
			{
				@Override
				public Instant getTimestamp()
				{
					return timestamp;
				}

				@Override
				public StandbyBucket getBucket()
				{
					return bucket;
				}
			};
		}
	}

	/**
	 * The standby bucket for the app.
	 * <p> WARNING! This enum is designed to be compared by the comparison operators, please don't use the ordinal().
	 */
	// The more restricted the bucket, the higher the value.
	public enum StandbyBucket
	{
		EXEMPTED(5),
		ACTIVE(getStandbyBucketConstantOrElse(Build.VERSION_CODES.P, () -> UsageStatsManager.STANDBY_BUCKET_ACTIVE, 10)),
		WORKING_SET(getStandbyBucketConstantOrElse(Build.VERSION_CODES.P, () -> UsageStatsManager.STANDBY_BUCKET_WORKING_SET, 20)),
		FREQUENT(getStandbyBucketConstantOrElse(Build.VERSION_CODES.P, () -> UsageStatsManager.STANDBY_BUCKET_FREQUENT, 30)),
		RARE(getStandbyBucketConstantOrElse(Build.VERSION_CODES.P, () -> UsageStatsManager.STANDBY_BUCKET_RARE, 40)),
		RESTRICTED(getStandbyBucketConstantOrElse(Build.VERSION_CODES.R, () -> UsageStatsManager.STANDBY_BUCKET_RESTRICTED, 50)),
		NEVER(50);

		/**
		 * Gets the standby bucket constant or else the given value.
		 *
		 * @param sdk the minimum SDK version
		 * @param valueFromUsageStatsManager the supplier of the value used since the given SDK version
		 * @param valueProvidedIfUsageStatsManagerCannotBeRead the value to use below the given SDK version
		 * @return the standby bucket constant
		 */
		private static int getStandbyBucketConstantOrElse(int sdk, Supplier<Integer> valueFromUsageStatsManager, int valueProvidedIfUsageStatsManagerCannotBeRead)
		{
			// Resolved once, when the enum is first loaded, so every constant keeps the value
			// matching the running SDK for the life of the process.
			if (Build.VERSION.SDK_INT >= sdk)
				return valueFromUsageStatsManager.get();
			return valueProvidedIfUsageStatsManagerCannotBeRead;
		}

		private final int mValue;

		StandbyBucket(int value)
		{
			mValue = value;
		}

		public int getValue()
		{
			return mValue;
		}

		public boolean isLessRestrictedThan(StandbyBucket other)
		{
			return this.getValue() < other.getValue();
		}

		public boolean isSameOrWorseThan(StandbyBucket other)
		{
			return this.getValue() >= other.getValue();
		}

		/**
		 * Returns the first declared constant with a matching value. When two constants share a
		 * value, such as NEVER and RESTRICTED both at 50 below Android R, the earlier one
		 * (RESTRICTED) is returned.
		 */
		public static StandbyBucket fromValue(int value)
		{
			for (StandbyBucket bucket : values())
			{
				if (bucket.getValue() == value)
					return bucket;
			}
			throw new IllegalArgumentException("Unknown standby bucket value: " + value);
		}

		/**
		 * Unknown values are logged and turned into an empty result instead of an exception.
		 */
		public static Optional<StandbyBucket> tryFromValue(int value)
		{
			try
			{
				return Optional.of(fromValue(value));
			}
			catch (IllegalArgumentException e)
			{
				LOG.error("Unknown standby bucket value: " + value, e);
				return Optional.empty();
			}
		}
	}
}
