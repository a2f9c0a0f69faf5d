/*
 * Base for the support screens. It supplies a context that falls back to a stored application
 * context, asks for instance retention, and reports visibility and titles to the enclosing
 * LoginFlowHost. onAttach stores the static application context once and, if retention failed,
 * puts a saved child fragment manager back by reflection. getChildFragmentManagerCompat is what
 * saves that manager. onStart and onStop add and remove the class name in the host's
 * visibleFragmentTags for subclasses that opt in. updateTitle sets the host's toolbar or action
 * bar title and may show a custom header with an avatar.
 */
package ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.h_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.image.ImageLoader;
import com.helpshift.R;
import com.helpshift.util.b_2;
import com.helpshift.util.n_2;
import com.helpshift.views.CircleImageView;
import com.helpshift.views.HSTextView;
import config.SupportConfig;
import component.AppComponent;
import display.ColorUtils;
import logging.ActivityUtils;
import navigation.FragmentTransactions;
import sdk.Sdk;

import java.lang.reflect.Field;

public abstract class SupportBaseFragment extends Fragment {

    /**
     * Recomputed on every attach from the current context.
     */
    public boolean isTablet;
    /**
     * Full class name, used as this fragment's entry in the host's visibleFragmentTags.
     */
    public String className;
    /**
     * Captured in onPause from the top-level activity; it is true when the pause comes from a
     * configuration change such as rotation.
     */
    public boolean wasChangingConfigurations;

    /**
     * Set when calling setRetainInstance(true) threw an exception.
     */
    public static boolean retainInstanceFailed = false;

    public static final String TAG = LoginFlowHost.class.getSimpleName();

    /**
     * Filled by getChildFragmentManagerCompat, but only while the static retainInstanceFailed flag
     * is set.
     */
    public FragmentManager childFragmentManager;

    public SupportBaseFragment() {
        className = getClass().getName();
    }

    @Override
    public Context getContext() {
        // Falls back to the application context that onAttach stores in n_2.b, so a detached
        // fragment still gets a context once any fragment has attached. Before that it can return
        // null.
        Context context = super.getContext();
        if(context == null) {
            context = n_2.b;
        }
        return context;
    }

    @Override
    public void onAttach(Context context) {
        b_2.c(context);
        super.onAttach(context);
        // A throw sets the static flag, which then applies to every instance of every subclass.
        // Nothing here resets it.
        try {
            setRetainInstance(true);
        } catch (Exception e) {
            retainInstanceFailed = true;
        }
        // The null check is repeated inside the lock on n_2.a, so only the first attach stores the
        // application context even under concurrent attaches.
        if (n_2.b == null) {
            Context applicationContext = context.getApplicationContext();
            synchronized (n_2.a) {
                if (n_2.b == null) {
                    n_2.b = applicationContext;
                }
            }
        }
        isTablet = ColorUtils.isTablet(getContext());

        // If setRetainInstance failed, put the previously stored child fragment manager
        // back into mChildFragmentManager.
        if (retainInstanceFailed && childFragmentManager != null) {
            // The saved manager is written into the base Fragment field. A failure is only logged,
            // and attachment still completes.
            try {
                Field nestedFragmentManagerField = Fragment.class.getDeclaredField ("mChildFragmentManager");
                nestedFragmentManagerField.setAccessible(true);
                nestedFragmentManagerField.set(this, childFragmentManager);
            } catch (NoSuchFieldException e) {
                ActivityUtils.logError(TAG, "NoSuchFieldException", e, null);
            } catch (IllegalAccessException e) {
                ActivityUtils.logError(TAG, "IllegalAccessException", e, null);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // The custom animation is used only for an exit while animations are enabled and the
        // fragment is not being removed. The alpha 1 to 1 change keeps it fully visible for
        // hs_animation_duration instead of disappearing at once.
        if (Sdk.instance.config.features.animationsDisabled || enter || isRemoving()) {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            //we are adding a dummy animation
            animation = new AlphaAnimation(1.0f, 1.0f);
            animation.setDuration(getResources().getInteger(R.integer.hs_animation_duration));
        }
        return animation;
    }

    @Override
    public void onPause() {
        // The fragment may be nested, so the activity is taken from the top-level parent.
        Activity rootActivity = getRootActivity(this);
        wasChangingConfigurations = rootActivity.isChangingConfigurations();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens after super.onStart and is followed by a host refresh. onStop
        // removes the tag before super.onStop and does not refresh.
        if (shouldTrackInHost()) {
            LoginFlowHost parent = FragmentTransactions.getHost(this);
            if (parent != null) {
                parent.visibleFragmentTags.add(className);
                parent.refreshState();
            }
        }
    }

    @Override
    public void onStop() {
        if (shouldTrackInHost()) {
            LoginFlowHost parent = FragmentTransactions.getHost(this);
            if (parent != null) {
                parent.visibleFragmentTags.remove(className);
            }
        }
        super.onStop();
    }

    // Walks up to the top-level parent fragment and returns its activity.
    public Activity getRootActivity(Fragment fragment) {
        // Climbs parent links until it reaches a fragment with no parent. For a fragment nested
        // two deep, that takes two steps.
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment.getActivity();
    }

    public abstract boolean shouldTrackInHost();

    /**
     * Gets the nested fragment manager of this fragment. If the setRetainInstance failed, returns
     * the manually stored pointer otherwise returns fragment manager returned by the base class
     * implementation.
     * @return nested fragment manager of this fragment.
     */
    public FragmentManager getChildFragmentManagerCompat() {
        // While retention has failed, the first manager obtained is cached so onAttach can restore
        // it after a re-attach. Otherwise the base class is asked on each call.
        if (retainInstanceFailed) {
            if (childFragmentManager == null) {
                childFragmentManager = getChildFragmentManager();
            }
            return childFragmentManager;
        } else {
            return getChildFragmentManager();
        }
    }

    /**
     * Sets the title for this fragment, updating either the toolbar title or the action bar title
     * depending on what type of host is being used. Needs the fragment to be added to a
     * {@link LoginFlowHost} for it to automatically update either the toolbar or action bar title.
     *
     * @param title Title that will be set on either the toolbar or action bar
     */
    public void updateTitle(String title) {
        LoginFlowHost host = FragmentTransactions.getHost(this);
        // Without a host, the title is not applied anywhere.
        if (host != null) {
            // Toolbar hosts only get the title, and only when the toolbar exists. Other hosts use
            // the action bar path below.
            if (host.usesToolbarTitle) {
                Toolbar toolbar = host.toolbar;

                if(toolbar!=null) {
                    toolbar.setTitle(title);
                }
            } else {
                ActionBar actionBar = host.getActionBarCompat();
                if(actionBar != null) {
                    // With a custom header visible, the action bar shows the host's header title
                    // rather than the title passed in. The header layout then shows the avatar
                    // only if the "showHeaderEnabled" preference is true, which is its default.
                    if(host.isCustomHeaderVisible()) {
                        actionBar.setTitle(host.getHeaderTitle());
                        View hostView = host.getView();

                        SupportConfig config = ((AppComponent) n_2.c).supportConfig;
                        final View customHeaderLayout = hostView.findViewById(R.id.custom_header_layout);
                        if (host.isCustomHeaderVisible()) {
                            ((HSTextView) hostView.findViewById(R.id.hs__header_title)).setText(host.getHeaderTitle());
                            if(config.preferences.getBoolean("showHeaderEnabled", Boolean.TRUE)) {
                                CircleImageView circleImageView = (CircleImageView) hostView.findViewById(R.id.hs__header_avatar_image);
                                String avatarUrl = config.getAvatarUrl();
                                Context context = n_2.b;

                                // When h_2.n accepts the avatar URL the image is loaded from it;
                                // otherwise the bundled default avatar is shown.
                                if (h_2.n(avatarUrl)) {
                                    // An avatar view that is not yet laid out reports width 0, so
                                    // the hs__author_avatar_size dimension is used as the target
                                    // width instead.
                                    int imageWidth = circleImageView.getWidth() == 0 ? context.getResources().getDimensionPixelSize(R.dimen.hs__author_avatar_size) : circleImageView.getWidth();
                                    ImageLoader loader = ImageLoader.getInstance();
                                    loader.displayFile(avatarUrl, circleImageView,context.getResources().getDrawable(R.drawable.hs__default_support_avatar), imageWidth);
                                } else {
                                    circleImageView.setImageResource(R.drawable.hs__default_support_avatar);
                                }
                                customHeaderLayout.setVisibility(View.VISIBLE);
                            } else {
                                customHeaderLayout.setVisibility(View.GONE);
                            }
                        } else {
                            customHeaderLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Without a custom header, the header layout is hidden when the host view
                        // and layout exist, and then the passed title is set.
                        View hostView = host.getView();
                        if(hostView != null) {
                            final View customHeaderLayout = hostView.findViewById(R.id.custom_header_layout);
                            if(customHeaderLayout != null)
                                customHeaderLayout.setVisibility(View.GONE);
                        }
                        actionBar.setTitle(title);
                    }
                }
            }
        }
    }
}
