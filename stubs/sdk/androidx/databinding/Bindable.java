// Stand-in for the AndroidX data-binding runtime (androidx.databinding:databinding-runtime/-common, which the registry
// does not serve): only the members the app's two data-binding classes (FragmentClientList/ItemBinding) use.
package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Bindable {
    String[] value() default {};
}
