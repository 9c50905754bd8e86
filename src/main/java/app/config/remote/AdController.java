package app.config.remote;

import java.util.HashMap;

public class AdController {
    public AdController(HashMap<String, String> params) {
    }
}
