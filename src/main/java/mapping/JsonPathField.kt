package mapping

/**
 * Fills the field from where the JSON path points in the object being read.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class JsonPathField(val value: String)
