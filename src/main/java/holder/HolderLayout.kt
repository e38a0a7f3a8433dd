package holder

import kotlin.reflect.KClass

/**
 * A MultiLayoutAdapter row: its layout and the holder class that binds it.
 */
@Suppress("FunctionName")
fun <VH : Any> HolderLayout(layoutRes: Int, holder: KClass<out VH>): Pair<Int, KClass<out VH>> = layoutRes to holder
