/*
 * Stand-in: the routes of the local stand-in server, one block for each part of the app.
 */
package local.standin;

final class Routes {
    private Routes() {
    }

    static void addAll() {
        // base framework (online parameters, version, pages)
        PageRoutes.add();
        BaseRoutes.add();
        // end base framework

        // data, http, tracking
        DataRoutes.add();
        // end data, http, tracking

        // push, share, launch
        ShareRoutes.add();
        // end push, share, launch

        // login
        LoginRoutes.add();
        // end login

        // pay
        PayRoutes.add();
        // end pay

        // naming core and app
        NamingRoutes.add();
        // end naming core and app

        // master consultation
        DaShiRoutes.add();
        // end master consultation
    }
}
