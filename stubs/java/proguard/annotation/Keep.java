// Stand-in for ProGuard's annotation library (proguard.annotation.Keep): marks what the shrinker keeps.
package proguard.annotation;

public @interface Keep {
}
