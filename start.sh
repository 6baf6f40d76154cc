#!/usr/bin/env bash
# Starts the app under Robolectric (its Android host here) with the backend stand-in, follows it
# to the first screen a user sees, prints that screen's texts and, drawn with Robolectric's native
# graphics, writes target/first-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B test -Dtest=StartTheApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Drobolectric.graphicsMode=NATIVE -DtrimStackTrace=false "$@" | grep -vE '^\[(INFO|WARNING)\] *$'
