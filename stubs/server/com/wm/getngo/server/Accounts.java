// Stands in for the backend's user store: users by phone, the SMS codes sent, and the tokens of
// signed-in users (a login gives a new token, a logout ends it).
package com.wm.getngo.server;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Accounts {

    /** One user of the app. Businesses read and change it under its own lock. */
    public static final class User {
        public final String id;
        public final String phone;
        public String token;
        public String nickName;
        public int sex;
        public String birthday;
        public String photo;
        /**
         * Document check, in the codes of HttpUserInfo's comment: 1 not checked, 3 being checked, 2 passed,
         * 0 failed (getUserAccount sends them as the account screens read them, see UserEndpoints).
         */
        public int status = 1;
        /**
         * The photos the check rejected (read while status is 0): "1" driving licence, "2" ID card,
         * "3" hand-held ID card.
         */
        public String rejectImg = "12";
        public String name;
        public String identityCard;
        public BigDecimal balance = BigDecimal.ZERO;
        public int credit;
        /**
         * Deposit, as the wallet reads depositStatus: -1 none paid, 0 paid, 1/2 frozen, 6 refund being
         * checked, 3 refunding, 4 refunded, 10 waived (Alipay).
         */
        public int depositStatus = -1;
        public BigDecimal depositAmount = BigDecimal.ZERO;

        /** Whether a deposit is held (paid, frozen, being refunded, or waived). */
        public boolean depositPaid() {
            return depositStatus != -1 && depositStatus != 4 && depositStatus != 5 && depositStatus != 11;
        }

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(100000);
    private final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    /** A new 6-digit code for phone; the last one sent is the only one that logs in. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // The code is printed to the console and never sent as an SMS, so a test reads it through
        // lastCode.
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return code;
    }

    /** The code last sent to phone (what the user reads from the SMS). */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Signs the phone's user in (a new user on first login) with a new token; null for a wrong code. */
    public synchronized User login(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return null;
        }
        codes.remove(phone);
        User user = usersByPhone.computeIfAbsent(phone, p -> new User(String.valueOf(ids.incrementAndGet()), p));
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.token, user);
        return user;
    }

    public synchronized void logout(User user) {
        if (user.token != null) {
            usersByToken.remove(user.token);
            user.token = null;
        }
    }

    public User byToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public User byPhone(String phone) {
        return phone == null ? null : usersByPhone.get(phone);
    }
}
