/*
 * Stand-in: the routes of the local stand-in server, one block for each part of the app.
 */
package local.standin;

final class Routes {
    private Routes() {
    }

    static void addAll() {
        // base framework (online parameters, version, pages)
        // end base framework

        // data, http, tracking
        // end data, http, tracking

        // push, share, launch
        // end push, share, launch

        // login
        // end login

        // pay
        // end pay

        // naming core and app
        // end naming core and app

        // master consultation
        // end master consultation
    }
}
