// Stand-in for the skills mod's Result: a success or a failure.
package net.puffish.skillsmod.api.util;

import java.util.Optional;

public final class Result<S, F> {
    private final S success;
    private final F failure;

    private Result(S success, F failure) {
        this.success = success;
        this.failure = failure;
    }

    public static <S, F> Result<S, F> success(S success) {
        return new Result<>(success, null);
    }

    public static <S, F> Result<S, F> failure(F failure) {
        return new Result<>(null, failure);
    }

    public Optional<S> getSuccess() {
        return Optional.ofNullable(success);
    }

    public Optional<F> getFailure() {
        return Optional.ofNullable(failure);
    }
}
