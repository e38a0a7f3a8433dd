// The fleet server stand-in's login and push-key endpoints (the app's AuthApi, base /api/v2/).
package fleet;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

/** Login by phone and texted code, then a bearer token; the push key of the logged-in user. */
final class AuthRoutes implements FleetServer.Routes {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> pendingCodes = new HashMap<>();   // phone digits -> code not used yet

    @Override
    public void register(FleetServer server) {
        FleetData data = server.data();

        server.publicRoute("POST", "/api/v2/auth/phone", call -> {
            String phone = FleetServer.digits(call.param("phone"));
            FleetData.User user = data.userByPhone(phone);
            if (user == null) throw new FleetServer.HttpError(404);
            String code = String.format("%04d", random.nextInt(10_000));
            pendingCodes.put(phone, code);
            server.outbox.put(phone, code);
            // Nothing is texted: the code only goes to server.outbox and standard output.
            System.out.println("SMS to " + user.phone + ": login code " + code);
            return null;
        });

        server.publicRoute("POST", "/api/v2/auth/code", call -> {
            String phone = FleetServer.digits(call.param("phone"));
            String code = call.param("code");
            if (code == null || !code.trim().equals(pendingCodes.get(phone))) throw new FleetServer.HttpError(401);
            pendingCodes.remove(phone);
            FleetData.User user = data.userByPhone(phone);
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            String token = HexFormat.of().formatHex(bytes);
            server.tokens.put(token, user);
            return Map.of("token", token, "role", user.role);
        });

        server.route("POST", "/api/v2/push-key", call -> {
            String key = call.param("key");
            if (key == null || key.isEmpty()) throw new FleetServer.HttpError(400);
            server.pushKeys.put(call.user().uuid, key);
            return null;
        });
    }
}
