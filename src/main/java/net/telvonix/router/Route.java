package net.telvonix.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The path under which a screen can be opened without naming its class, e.g.
 * {@code @Route("/AddWorkShowActivity")}. Kept at run time, so a caller can find the activity of
 * a path among the app's activities.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {

    String value();
}
