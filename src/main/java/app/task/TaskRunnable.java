/*
 * A single Runnable that runs one of nine branches, chosen by kind, which each constructor fixes.
 * The three Object slots payload, extra and context hold that constructor's arguments, and run
 * casts them back to the same types. Kinds 0 and 5 finish a job without rescheduling. Kind 1
 * queries an install referrer service, logs a campaign and unbinds. Kinds 2 to 4 pass analytics
 * events on or fetch an app instance id, kind 6 fills a task from a fetched Bundle, kind 7 formats
 * and writes a log entry, and the default branch shows a bitmap. The slots are public and mutable,
 * so replacing one before run changes what run casts.
 */
package app.task;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.android.gms.internal.measurement.zzu;
import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzag;
import com.google.android.gms.measurement.internal.zzaj;
import com.google.android.gms.measurement.internal.zzby;
import com.google.android.gms.measurement.internal.zzk;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import app.image.DisplayListener;
import app.logformat.FormattedLog;
import app.logging.LogEntry;
import app.logsink.LogSink;
import app.logsink.LogWriter;
import app.source.TaskSource;
import app.tasks2.AppInfo;
import app.tasks2.AppLog;
import app.tasks2.JobStopper;
import app.tasks2.ReferrerHost;
import app.tasks2.ReferrerRequest;
import app.tasks2.UploadRequest;
import app.fetch.BundleFetcher;
import app.util.JsonSerializable;

public class TaskRunnable implements Runnable
{
	/**
	 * Set to 0 to 8 by the public constructors and final; run sends any value outside 0 to 7, in
	 * practice only 8, to the bitmap branch.
	 */
	public final int kind;

	private TaskRunnable(final int kind)
	{
		this.kind = kind;
	}

	/**
	 * What each slot holds depends on kind, and the order is not uniform: the referrer constructor
	 * puts the request in context, and the analytics constructors put the service in context.
	 */
	public Object payload;
	public Object extra;
	public Object context;

	/* ** Analytics job dispatch finished **/
	public TaskRunnable(final LayoutAnimationHost host, final DispatchLogger logger, final JobParameters parameters)
	{
		this(0);

		payload = host;
		extra = logger;
		context = parameters;
	}

	/* ** Measurement upload job finished **/
	public TaskRunnable(final UploadRequest request, final AppLog log, final JobParameters parameters)
	{
		this(5);

		payload = request;
		extra = log;
		context = parameters;
	}

	// Builds a JSON array from the items, stopping after 21 entries and skipping those over 5000 characters
	public String toJson(final JsonSerializable[] items)
	{
		final JSONArray array = new JSONArray();

		// Null or empty input gives the text of an empty array, "[]".
		if (items == null || items.length == 0)
		{
			return array.toString();
		}

		for (final JsonSerializable item : items)
		{
			if (item == null)
			{
				continue;
			}

			// The check runs before each add, so once 21 objects are stored (21 > 20) the loop
			// stops; null and oversized items do not count toward the limit.
			if (array.length() > 20)
			{
				break;
			}

			// The cast requires toJSONObject to return a JSONObject; any other type throws
			// ClassCastException, which kind 7 swallows.
			final JSONObject object = (JSONObject)item.toJSONObject();

			// The length of the serialized text is what counts, so an item of exactly 5000
			// characters is kept.
			if (object.toString().length() <= 5000)
			{
				array.put(object);
			}
		}

		return array.toString();
	}

	/* ** Format log entry **/
	public TaskRunnable(final LogEntry logEntry, final LogSink logWriter, final SimpleDateFormat format)
	{
		this(7);

		this.payload = logEntry;
		this.extra = logWriter;
		this.context = format;
	}

	/* ** Show Bitmap **/
	public TaskRunnable(final Bitmap bitmap, final WeakReference image, final WeakReference listener)
	{
		this(8);

		this.payload = bitmap;
		this.extra = image; // Weak reference of the image view
		this.context = listener; // Weak reference of the display listener. Use it to call back.
	}

	/* ** Fetch Install Referrer **/
	public TaskRunnable(final ReferrerRequest request, final zzu referrer, final ServiceConnection connection)
	{
		this(1);
		this.payload = referrer;
		this.extra = connection;
		this.context = request;
	}

	/** Fetch Bundle */
	public TaskRunnable(final BundleFetcher fetcher, final Bundle bundle, final TaskSource taskSource)
	{
		this(6);
		payload = fetcher;
		extra = bundle;
		context = taskSource;
	}

	// Start Analytics Class

	public TaskRunnable(final zzby service, final zzag event, final zzk app)
	{
		this(2);
		context = service;
		payload = event;
		extra = app;
	}

	public TaskRunnable(final zzby service, final zzag event, final String appId)
	{
		this(3);
		context = service;
		payload = event;
		extra = appId;
	}

	public TaskRunnable(final com.google.android.gms.measurement.internal.k_2 service, final AtomicReference reference, final zzk app)
	{
		this(4);
		context = service;
		payload = reference;
		extra = app;
	}

	// End of Analytics Class

	@Override
	public void run()
	{
		switch (kind)
		{
			case 1:

				ReferrerRequest request = (ReferrerRequest)context;
				zzu referrer = (zzu)payload;
				ServiceConnection connection = (ServiceConnection)extra;

				final ReferrerHost referrerHost = request.host;
				final String name = request.packageName;

				referrerHost.measurement.a().f();

				Bundle bundle = null;

				if (referrer == null)
				{
					referrerHost.measurement.d().i.a("Attempting to use Install Referrer Service while it is not initialized");
				}
				else
				{
					final Bundle query = new Bundle();
					query.putString("package_name", name);

					// Any exception from y, runtime ones included, is logged and leaves bundle
					// null, so the campaign block is skipped but the unbind below still runs.
					try
					{
						final Bundle response = referrer.y(query);
						if (response == null)
						{
							referrerHost.measurement.d().f.a("Install Referrer Service returned a null response");
						}
						else
						{
							bundle = response;
						}
					}
					catch (final Exception ex)
					{
						referrerHost.measurement.d().f.d("Exception occurred while retrieving the Install Referrer", ex.getMessage());
					}
				}

				referrerHost.measurement.a().f();

				campaign:
				if (bundle != null)
				{
					// Seconds are turned into milliseconds; a missing key defaults to 0, which is
					// treated as an absent timestamp, so 1700 seconds becomes 1700000.
					final long installBegin = bundle.getLong("install_begin_timestamp_seconds", 0L) * 1000L;
					if (installBegin == 0L)
					{
						referrerHost.measurement.d().f.a("Service response is missing Install Referrer install timestamp");
					}
					else
					{
						final String string = bundle.getString("install_referrer");
						if (string != null && !string.isEmpty())
						{
							referrerHost.measurement.d().n.d("InstallReferrer API result", string);

							// The leading "?" makes the referrer text the query part of the Uri,
							// so a value like a=1&b=2 is read as two query parameters before it
							// goes to r().u.
							Uri uri = Uri.parse("?" + string);

							Bundle campaignParams = referrerHost.measurement.r().u(uri);

							if (campaignParams == null)
							{
								referrerHost.measurement.d().f.a("No campaign params defined in install referrer result");
							}
							else
							{
								String medium = campaignParams.getString("medium");
								// Only a medium that is set and not organic needs a click
								// timestamp. Without one, the whole campaign block is left, but
								// the connection is still unbound below.
								if (medium != null && !"(not set)".equalsIgnoreCase(medium) && !"organic".equalsIgnoreCase(medium))
								{
									final long clickTimestamp = bundle.getLong("referrer_click_timestamp_seconds", 0L) * 1000L;
									if (clickTimestamp == 0L)
									{
										referrerHost.measurement.d().f.a("Install Referrer is missing click timestamp for ad campaign");
										break campaign;
									}

									campaignParams.putLong("click_timestamp", clickTimestamp);
								}

								// When installBegin equals s().k.a(), nothing is logged. Otherwise
								// installBegin goes to s().k.b first, and the params are sent as
								// _cmp with _cis set to "referrer API", the value that case 2
								// checks.
								if (installBegin == referrerHost.measurement.s().k.a())
								{
									referrerHost.measurement.d().n.a("Campaign has already been logged");
								}
								else
								{
									referrerHost.measurement.s().k.b(installBegin);

									referrerHost.measurement.d().n.d("Logging Install Referrer campaign from sdk with ", "referrer API");
									campaignParams.putString("_cis", "referrer API");
									referrerHost.measurement.l().y("auto", "_cmp", campaignParams);
								}
							}
						}
						else
						{
							referrerHost.measurement.d().f.a("No referrer defined in install referrer response");
						}
					}
				}

				// The unbind happens after every path, successful or not; only a null connection
				// skips it.
				if (connection != null)
				{
					com.google.android.gms.common.stats.ConnectionTracker.getInstance().unbindService(referrerHost.measurement.a, connection);
				}

				break;

			case 2: // Analytics

				final zzby analytics = (zzby)context;
				final zzag filterByPrefix = (zzag)payload;
				final zzk appParcel = (zzk)extra;

				boolean filtered = false;
				// Only _cmp events with non-empty params whose _cis names a referrer source, as
				// case 1 sets, are checked against the boolean from g.z for this app.
				if ("_cmp".equals(filterByPrefix.a))
				{
					final zzad eventParams = filterByPrefix.g;
					if (eventParams != null && eventParams.size() != 0)
					{
						final String string = filterByPrefix.g.a.getString("_cis");
						if (!TextUtils.isEmpty(string) && ("referrer broadcast".equals(string) || "referrer API".equals(string)))
						{
							filtered = analytics.a.i.g.z(appParcel.a, com.google.android.gms.measurement.internal.a_2.d0);
						}
					}
				}

				zzag event = filterByPrefix;

				if (filtered)
				{
					analytics.a.d().l.d("Event has been filtered ", filterByPrefix.toString());
					// A new zzag is built instead of changing the original; only the name changes,
					// to _cmpx, and the other three fields are carried over.
					event = new zzag("_cmpx", filterByPrefix.g, filterByPrefix.h, filterByPrefix.i);
				}

				analytics.a.K();
				analytics.a.p(event, appParcel);

				break;

			case 3:
				((zzby)context).a.K();
				final com.google.android.gms.measurement.internal.m_2 core = ((zzby)context).a;
				final zzag pendingEvent = (zzag)payload;
				final String appId = (String)extra;

				final AppInfo appInfo = core.z().R(appId);

				// An event is dropped when no AppInfo exists for appId or its i() value is empty.
				if (appInfo == null || TextUtils.isEmpty(appInfo.i()))
				{
					core.i.d().m.d("No app data available; dropping event", appId);

					break;
				}

				// The Boolean has three states: null logs a warning (not for _ui events) but still
				// sends the event, false drops it, and true sends it with no log.
				final Boolean versionMatches = core.o(appInfo);

				if (versionMatches == null)
				{
					if (!"_ui".equals(pendingEvent.a))
					{
						core.i.d().i.d("Could not find package. appId", AppLog.formatAppId(appId));
					}
				}
				else if (!versionMatches)
				{
					core.i.d().f.d("App version does not match; dropping event. appId", AppLog.formatAppId(appId));

					// return leaves run just as break would, since nothing follows the switch.
					return;
				}

				// The zzk is rebuilt from the stored AppInfo, with fixed values (null, false, 0L,
				// 0, false) in the slots that AppInfo does not fill.
				core.p(pendingEvent, new zzk(appId, appInfo.c(), appInfo.i(), appInfo.v(), appInfo.w(), appInfo.x(), appInfo.y(), null, appInfo.d(), false, appInfo.b(), appInfo.E(), 0L, 0, appInfo.F(), appInfo.G(), false, appInfo.s()));

				break;

			case 4:

				final AtomicReference reference = (AtomicReference)payload;

				// The monitor of the reference is held, so the notify in finally is legal and
				// wakes one thread waiting on it after every outcome: success, no service,
				// RemoteException or a runtime exception.
				synchronized (reference)
				{
					try
					{
						final com.google.android.gms.measurement.internal.k_2 measurementService = (com.google.android.gms.measurement.internal.k_2)context;
						final zzaj remote = measurementService.d;
						if (remote == null)
						{
							measurementService.d().f.a("Failed to get app instance id");
						}
						else
						{
							// The result of W0 is stored even when null; only a non-null id is
							// passed to p().f and l().l.a, while C() runs in both cases.
							reference.set(remote.W0((zzk)extra));
							final String s = (String)reference.get();
							if (s != null)
							{
								measurementService.p().f.set(s);
								measurementService.l().l.a(s);
							}
							measurementService.C();
						}
					}
					catch (final RemoteException ex2)
					{
						((com.google.android.gms.measurement.internal.k_2)context).d().f.d("Failed to get app instance id", ex2);
					}
					finally
					{
						reference.notify();
					}
				}

				break;

			case 5: // Measurement upload job finished
				UploadRequest uploadRequest = (UploadRequest)payload;
				AppLog appLog = (AppLog)extra;
				JobParameters uploadJobParameters = (JobParameters)context;

				// The log comes first, then the request's context, cast to JobStopper, gets
				// finishJob with reschedule false; a context of another type throws
				// ClassCastException.
				appLog.verbose.a("AppMeasurementJobService processed last upload request.");
				((JobStopper)(Context)uploadRequest.context).finishJob(uploadJobParameters, false);

				break;

				// Analytics job dispatch finished
			case 0:
				final LayoutAnimationHost layoutAnimationHost = (LayoutAnimationHost)payload;
				final DispatchLogger dispatchLogger = (DispatchLogger)extra;
				final JobParameters jobParameters = (JobParameters)context;

				// finisher must implement JobFinisher or the cast fails; the job ends with
				// reschedule false.
				dispatchLogger.w("AnalyticsJobService processed last dispatch request");
				((JobFinisher)layoutAnimationHost.finisher).finishJob(jobParameters, false);

				break;

			case 6: // Fetch Bundle

				BundleFetcher bundleFetcher = (BundleFetcher)payload;
				Bundle inputBundle = (Bundle)extra;
				TaskSource taskSource = (TaskSource)context;

				// Both the try and the catch return, so this case never falls through into case 7,
				// which has no break before it.
				try
				{
					// The result goes to setResult and an IOException to setException. Any other
					// exception leaves run uncaught.
					Bundle result = bundleFetcher.rpc.b(inputBundle);
					taskSource.task.setResult(result);
					return;
				}
				catch (IOException ex)
				{
					taskSource.task.setException(ex);
					return;
				}

			case 7:
				// A null entry is skipped and nothing is written.
				if (payload == null)
				{
					break;
				}

				try
				{
					Date dt = new Date(((LogEntry)payload).timestamp);

					String s = ((SimpleDateFormat)context).format(dt);

					// Tags longer than 5000 characters are cut to 5000 in the LogEntry itself, so
					// the caller's object is changed too.
					if (!TextUtils.isEmpty(((LogEntry)payload).tag) && ((LogEntry)payload).tag.length() > 5000)
					{
						((LogEntry)payload).tag = ((LogEntry)payload).tag.substring(0, 5000);
					}

					final FormattedLog formattedLog = new FormattedLog(s, ((LogEntry)payload).level, ((LogEntry)payload).tag, ((LogEntry)payload).message, toJson(
							((LogEntry)payload).params), ((LogEntry)payload).appId);

					((LogWriter)extra).write(formattedLog);
				}
				catch (Exception ex)
				{
					// Any exception from a cast, the date format, toJson or write drops this entry
					// without a log.
					break;
				}

				break;

			default:

				// The bitmap is set only when the view is still reachable and a bitmap was given;
				// the listener below is called even when the view was collected or the bitmap is
				// null.
				if (((WeakReference)extra).get() != null)
				{
					if (payload != null)
					{
						((ImageView)((WeakReference)extra).get()).setImageBitmap((Bitmap)payload);
					}
				}

				if (((WeakReference)context).get() != null)
				{
					((DisplayListener)((WeakReference)context).get()).onDisplayed();
				}

				break;
		}
	}
}
