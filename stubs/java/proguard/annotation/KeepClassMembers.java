// Stand-in for ProGuard's annotation library (proguard.annotation.KeepClassMembers).
package proguard.annotation;

public @interface KeepClassMembers {
}
