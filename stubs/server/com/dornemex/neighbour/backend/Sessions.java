// Stand-in for the community server (part of stubs/server): its users and their access tokens.
// A token is valid, expired (the app refreshes it) or unknown (the app logs out).
package com.dornemex.neighbour.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Sessions {

    public static class User {
        public String id;
        public String phone;
        public String password;
        public String name;
    }

    public final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Set<String> expired = new HashSet<>();

    public User addUser(String phone, String password, String name) {
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.phone = phone;
        user.password = password;
        user.name = name;
        users.add(user);
        return user;
    }

    public User findByPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The user with this id (the last one added, should two share it); null when none has it. */
    public User findById(String id) {
        User found = null;
        for (User user : users) {
            found = user.id.equals(id) ? user : found;
        }
        return found;
    }

    /** A new valid token for the user. */
    public String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** The user of a valid or expired token; null for an unknown one. */
    public User userFor(String token) {
        return token == null ? null : tokens.get(token);
    }

    public void expire(String token) {
        if (tokens.containsKey(token)) {
            expired.add(token);
        }
    }

    public boolean isExpired(String token) {
        return expired.contains(token);
    }

    /** Ends a token (log out, or replaced by a refresh). */
    public void revoke(String token) {
        tokens.remove(token);
        expired.remove(token);
    }
}
