package mapping

import com.jayway.jsonpath.JsonPath
import java.lang.reflect.Field

/**
 * A field and the compiled path it is read from.
 */
class JsonPathBinding(val field: Field, val path: JsonPath)
