/*
 * Bundles several unrelated helpers into one holder whose untyped fields a and b mean different
 * things depending on the constructor used. Each instance method casts a and b back to the types
 * one specific constructor stored, so it needs an instance built that way. The roles are a
 * string-keyed soft-reference cache with a loader, a TextView with a text classifier, a typed
 * config key paired with its value, analytics XML settings copied into a TrackerConfig, and a
 * header map with tags.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import app.task.AnalyticsService;
import app.task.TrackerConfig;
import config.BooleanCacheKey;
import config.CacheKey;
import config.IntCacheKey;
import config.LongCacheKey;
import config.StringCacheKey;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import functional2.l_2;
import kotlinx.coroutines.Deferred;

public class m_2 {
  public Object a;
  public Object b;

  public m_2() {
    a = new ConcurrentHashMap(16, 0.75F, 10);
    b = new ReferenceQueue();
  }

  public m_2(TextView textView) {
    this.a = textView;
  }

  public m_2(String first, String second) {
    a = first;
    b = second;
  }

  /**
   * The map in a becomes the cache and the loader in b refills it, both for b(String).
   */
  public m_2(l_2 loader) {
    b = loader;
    a = new ConcurrentHashMap();
  }

  /**
   * A null map, or null or empty tags, leaves that field null, and d() then skips it.
   */
  public m_2(Map map, String[] tags) {
    if (map != null)
      a = map;
    if (tags != null && tags.length > 0)
      b = tags;
  }

  public m_2(CacheKey key, Object value) {
    this.b = key;
    a = value;
  }

  public m_2(Context context) {
    Context applicationContext = context.getApplicationContext();
    // Throws if the application context is null, so neither field is set to null.
    com.google.android.gms.common.internal.Preconditions.checkNotNull(applicationContext, "Application context can't be null");
    a = applicationContext;
    b = applicationContext;
  }

  public m_2(AnalyticsService service) {
    a = service;
    b = new TrackerConfig();
  }

  /**
   * Stores the typed key with its default in b and the current value in a; h("x", true, false)
   * gives a key defaulting to false and a value of true.
   */
  public static m_2 h(String name, boolean value, boolean defaultValue) {
    return new m_2(new BooleanCacheKey(name, Boolean.valueOf(defaultValue)), Boolean.valueOf(value));
  }

  public static m_2 e(String name, int value, int defaultValue) {
    return new m_2(new IntCacheKey(name, Integer.valueOf(defaultValue)), Integer.valueOf(value));
  }

  public static m_2 f(String name, long value, long defaultValue) {
    return new m_2(new LongCacheKey(name, Long.valueOf(defaultValue)), Long.valueOf(value));
  }

  public static m_2 g(String name, String value, String defaultValue) {
    return new m_2(new StringCacheKey(name, defaultValue), value);
  }

  public void a() {
    ((ConcurrentHashMap) a).clear();
  }

  // Returns the softly cached value for the key, loading and caching it again when missing or collected.
  @SuppressWarnings("unchecked")
  public <T> Deferred<T> b(String key) {
    Deferred<T> resource;
    SoftReference reference = (SoftReference)((ConcurrentHashMap) a).get(key);
    // Both a missing entry and a referent the garbage collector has cleared lead to a reload.
    if (reference == null) {
      resource = null;
    } else {
      Deferred<T> referenced = (Deferred<T>)reference.get();
      resource = referenced;
    }
    if (resource != null)
      return resource;
    l_2 loader = (l_2)b;
    // The lookup and the put are separate steps, so two callers that miss at the same time each
    // call the loader, and the later put replaces the earlier entry.
    resource = (Deferred<T>)loader.a(key);
    ((ConcurrentHashMap) a).put(key, new SoftReference(resource));
    return resource;
  }

  public TextClassifier c() {
    TextClassifier textClassifier = (TextClassifier)b;
    // A classifier already in b is returned; otherwise the service lookup is not saved in b, so it
    // repeats on every call.
    if (textClassifier == null) {
      TextClassificationManager manager = (TextClassificationManager)((TextView)a).getContext().getSystemService(TextClassificationManager.class);
      if (manager != null) {
        textClassifier = manager.getTextClassifier();
        return textClassifier;
      } else {
        textClassifier = TextClassifier.NO_OP;
        return textClassifier;
      }
    } else {
      return textClassifier;
    }
  }

  public void i(String name, boolean value) {
    if ("ga_dryRun".equals(name)) {
      ((TrackerConfig)b).dryRun = value ? 1 : 0;
      return;
    } else {
      ((AnalyticsService)a).getLogger().warn("Bool xml configuration name not recognized", name);
      return;
    }
  }

  public void j(String name, int value) {
    if ("ga_dispatchPeriod".equals(name)) {
      ((TrackerConfig)b).dispatchPeriod = value;
      return;
    } else {
      ((AnalyticsService)a).getLogger().warn("Int xml configuration name not recognized", name);
      return;
    }
  }

  public void k(String name, String value) {
    // Only these three names are accepted, compared exactly and case-sensitively.
    if ("ga_appName".equals(name)) {
      ((TrackerConfig)b).appName = value;
      return;
    }
    if ("ga_appVersion".equals(name)) {
      ((TrackerConfig)b).appVersion = value;
      return;
    }
    if ("ga_logLevel".equals(name)) {
      ((TrackerConfig)b).logLevel = value;
      return;
    } else {
      ((AnalyticsService)a).getLogger().warn("String xml configuration name not recognized", name);
      return;
    }
  }

  public Map<String, Object> d() {
    // Each call builds a new map, so changing the result leaves a unchanged, though the tags array
    // itself is shared.
    HashMap hashMap = new HashMap();
    if ((Map)a != null)
      hashMap.putAll((Map)a);
    // Added after the map's entries, so the tags replace any "hs-tags" entry from the map.
    if ((String[])b != null)
      hashMap.put("hs-tags", (String[])b);
    return hashMap;
  }
}
