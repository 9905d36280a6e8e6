/*
 * Declares two independent callbacks that carry no state; implementers get each object as it
 * arrives, and the two calls have no required order.
 */
package com.ralrovex.android.nissan.UserProfile;

import com.ralrovex.android.nissan.Objects.MyInformation;
import com.ralrovex.android.nissan.Objects.Subscription;

/**
 * Lets the profile fragments hand the latest loaded account information and subscription to
 * their host activity.
 */
public interface iFragmentCommunicator {
    void onInformationReceived(MyInformation myInformation);

    void onSubscriptionReceived(Subscription mySubscription);
}
