package app.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** One instance per screen component (AppComponent). */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
