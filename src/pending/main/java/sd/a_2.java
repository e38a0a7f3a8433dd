package sd;

import java.util.ArrayList;

import types.z_2;

public interface a_2 extends id.b_2 {
    /**
     * Returns type a_2, so the same call can be made on the result.
     */
    a_2 o0(z_2 newOwner, ArrayList _annotations, z_2 newName, ic.g_2 _visibility);
}
