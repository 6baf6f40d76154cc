#!/usr/bin/env bash
# Starts the app under Robolectric (its Android host here) with the backend stand-in, follows it
# to the first screen a user sees, prints that screen's texts and, on x86_64 (where Robolectric's
# native graphics runtime exists), writes target/first-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
graphics=LEGACY
[ "$(uname -m)" = x86_64 ] && graphics=NATIVE
mvn -B test -Dtest=StartTheApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Drobolectric.graphicsMode=$graphics -DtrimStackTrace=false "$@" | grep -vE '^\[(INFO|WARNING)\] *$'
