// Stand-in for the B4A host program's BA class, not the real one: only the members that
// MagnetB4A_Facade uses. It keeps each raised event so that a caller can see it.
package anywheresoftware.b4a;

import android.app.Activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BA {

    public static final Locale cul = Locale.US;

    public Activity activity;

    /** Event names raised so far, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public BA(Activity activity) {
        this.activity = activity;
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
                                              boolean throwErrorIfMissingSub, Object[] params) {
        // Only records the name, while B4A's BA would run the matching event sub.
        events.add(event);
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ShortName {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Author {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Version {
        float value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ActivityObject {
    }
}
