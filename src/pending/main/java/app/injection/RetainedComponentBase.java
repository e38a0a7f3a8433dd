package app.injection;

/**
 * Base of RetainedComponentImpl; it adds no members of its own.
 */
public abstract class RetainedComponentBase implements zb.a_2,
        dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.c_2.c_3,
        fc.a_2
{}
