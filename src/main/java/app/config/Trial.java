package app.config;

import app.DateCodes;

public final class Trial
{

	public Trial( String code, String plan )
	{
		this.code = code;
		this.plan = plan;
		// 2592000000 ms is 30 days of 86400000 ms each.
		this.expiresAt = System.currentTimeMillis() + 2592000000L; // 30 days
	}

	public Trial( String code, long expiresAt, String plan, Long graceEnd, boolean renewing )
	{
		this.code = code;
		this.plan = plan;
		this.expiresAt = expiresAt;
		this.graceEnd = graceEnd;
		this.renewing = renewing;
	}

	public final String getCode()
	{
		return code;
	}

	public final String getPlan()
	{
		return plan;
	}

	public final boolean isRenewing()
	{
		return renewing;
	}

	public final boolean isValid()
	{
		return expiresAt > System.currentTimeMillis();
	}

	public final long getExpiresAt()
	{
		return expiresAt;
	}

	// whole days left of the 30-day period, 0 on its last day and after it
	public final int getDaysLeft()
	{
		return (int) Math.max( 0L, ( expiresAt - System.currentTimeMillis() ) / 86400000L );
	}

	// whole days passed of the 30-day period since the last online login
	public final int getDaysOffline()
	{
		return 30 - getDaysLeft();
	}

	private Long getGraceEnd()
	{
		return graceEnd;
	}

	private boolean hasGrace()
	{
		return graceEnd != null;
	}

	// true within the last week before expiry
	public final boolean isExpiringSoon()
	{
		// 604800000 ms is 7 days; an expired trial is never reported as expiring soon.
		return isValid() && expiresAt - System.currentTimeMillis()- 604800000L <= 0;
	}

	// milliseconds until the next check, or -1 if that is more than an hour away
	public final int nextCheckDelay( long buffer )
	{
		long now = System.currentTimeMillis();
		long nextCheckMs;

		// Expired without grace means check now (delay 0); with grace, one day after grace ends.
		if ( !isValid() )
		{
			nextCheckMs = !hasGrace()? now : graceEnd + 86400000L;
		}
		else
		{
			// A valid trial is checked 7 days before expiry, or now if that point has already
			// passed.
			nextCheckMs = Math.max(expiresAt - 604800000L, now );

			if ( nextCheckMs == now && hasGrace() )
			{
				nextCheckMs = Math.max(graceEnd + 86400000L, now);
			}
		}

		// 3600000 ms is one hour; anything further away returns -1.
		if ( nextCheckMs - now > 3600000L )
		{
			return -1;
		}

		return (int) (nextCheckMs - now);
	}
	public int getDaysElapsed()
	{
		return isValid() ? DateCodes.daysBetween( expiresAt ) : 0;
	}
	
	public int getDaysRemaining()
	{
		return 	30-DateCodes.daysBetween( expiresAt );
	}
	private String code, plan;
	private long expiresAt;
	private Long graceEnd;
	private boolean renewing;
}
