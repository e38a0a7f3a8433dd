package ld

import ge.c_2
import id.b0_2
import id.e0_2
import id.l_2
import id.r0_2
import jd.h_2

abstract class i0_2(
    module: b0_2,
    fqName: c_2
) : q_2(module, h_2.a_2.a, fqName.g(), r0_2.a), e0_2 {

    val fqName: c_2 = fqName

    /**
     * Fixed at construction; toString returns it.
     */
    val displayName: String = "package $fqName of $module"

    /**
     * Narrows the inherited result; a non-b0_2 value throws ClassCastException.
     */
    final override fun c_5(): b0_2 = super.c_5() as b0_2

    final override fun e(): c_2 = fqName

    override fun h(): r0_2 = r0_2.a

    final override fun <R, D> C(visitor: l_2<R, D>, data: D): R =
        visitor.h(this, data)

    override fun toString(): String {
        return displayName
    }
}
