/*
 * Stand-in: nekocode RxLifecycle (not served) - bind(activity) follows the activity through the application's
 * callbacks; disposeObservableWhen(event) ends the stream when that event (its destruction) happens.
 */
package cn.nekocode.rxlifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

public class RxLifecycle {
    private final BehaviorSubject<Integer> events = BehaviorSubject.create();

    private RxLifecycle(final Activity activity) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            // Only the bound activity's destruction becomes an event here, since every other
            // callback is empty. disposeObservableWhen with any other event therefore never ends
            // the stream, whereas the library emits each lifecycle event.
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    events.onNext(LifecycleEvent.DESTROY);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public static RxLifecycle bind(Activity activity) {
        return new RxLifecycle(activity);
    }

    public <T> ObservableTransformer<T, T> disposeObservableWhen(final int event) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.takeUntil(events.filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer e) {
                        return e == event;
                    }
                }));
            }
        };
    }
}
