package sd;

import id.l0_2;
import id.q0_2;

import jd.h_2;

public final class d extends f_2 {
    public final l0_2 W;
    public final q0_2 U;
    public final q0_2 V;

    public d(id.e_2 ownerDescriptor, q0_2 property, q0_2 setter, l0_2 declaredName) {
        // A null setter is allowed and passed on as false, but property and declaredName must not
        // be null.
        super(ownerDescriptor, h_2.a_2.a, property.p(), property.g(), setter != null, declaredName.getName(), property.h(), null, id.b_2.a_2.DECLARATION, false, null);
        this.U = property;
        this.V = setter;
        this.W = declaredName;
    }
}
