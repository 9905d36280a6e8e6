package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;
import stubserver.Store.Trip;
import stubserver.Store.Vehicle;

import static stubserver.StubServer.child;
import static stubserver.StubServer.error;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;
import static stubserver.VehicleRoutes.withVehicle;

/**
 * Part of the REST server stand-in (see StubServer): the EV reports, all computed from the trips
 * each car has logged. Driving records by day, month and year, the eco drive evaluation, national
 * eco rankings among all cars, the world ranking of entered drivers, the eco forest (CO2 saved,
 * shown as trees) and the electricity price simulation.
 * <p/>
 * Units as the app reads them: distances in metres, energy in Wh, times in seconds, mileage in
 * miles/kWh, CO2 in kg (0.12 kg saved per km driven), one tree per 10 kg of CO2.
 */
final class ReportRoutes {

    private static final String SCALE = "miles/kWh";
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM", Locale.US);
    private static final String[] RANKING_CODES = {"MILEAGE", "ECOTREE", "DISTANCE", "BRAKING", "TRIPS", "ACCESSARIES"};

    private ReportRoutes() {
    }

    /** Totals over a set of trips. */
    private static final class Sum {
        int trips;
        long distanceM;
        long timeS;
        double motorWh;
        double auxWh;
        double regenWh;

        Sum add(Trip t) {
            trips++;
            distanceM += t.distanceM;
            timeS += t.timeS;
            motorWh += t.motorWh;
            auxWh += t.auxWh;
            regenWh += t.regenWh;
            return this;
        }

        double totalWh() {
            return motorWh + auxWh - regenWh;
        }

        double mileage() {
            return totalWh() <= 0 ? 0 : (distanceM / 1609.344) / (totalWh() / 1000);
        }

        double co2Kg() {
            return distanceM / 1000.0 * 0.12;
        }

        int trees() {
            return (int) (co2Kg() / 10);
        }
    }

    static void register() {
        route("POST", "/ecoDrive/vehicles/{}/driveHistoryRecords", true, (s, c) -> withVehicle(s, c, v -> {
            LocalDate day = dateIn(c.body, LocalDate.now(ZoneOffset.UTC));
            Sum sum = sum(v, day, day);
            JsonArray driven = new JsonArray();
            YearMonth month = YearMonth.from(day);
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                if (sum(v, month.atDay(d), month.atDay(d)).trips > 0) {
                    driven.add(String.format(Locale.US, "%02d", d));
                }
            }
            return ok(obj("vehicleData", obj("vehicleImage", null, "vehicleName", v.modelName),
                    "personalData", obj("dateSummaryDetailInfo", obj("targetDate", day.toString(),
                            "travelDistance", String.valueOf(sum.distanceM), "electricMileage", one(sum.mileage()),
                            "electricCostScale", SCALE, "powerConsumptTotal", two(sum.totalWh()),
                            "travelTime", String.valueOf(sum.timeS), "cO2Reduction", String.valueOf(Math.round(sum.co2Kg()))),
                            "calender", obj("calendarDisplayMonth", month.format(MONTH),
                                    "calenderDateList", obj("calendarDate", driven)))));
        }));
        route("POST", "/ecoDrive/vehicles/{}/CarKarteGraphAllInfo", true, (s, c) -> withVehicle(s, c, v -> graph(c, v)));
        route("POST", "/ecoDrive/vehicles/{}/driveAnalysisDetail", true, (s, c) -> withVehicle(s, c, v -> {
            YearMonth month = YearMonth.from(dateIn(c.body, LocalDate.now(ZoneOffset.UTC)));
            return ok(analysis(v, month.atDay(1), month.atEndOfMonth()));
        }));
        route("POST", "/ecoDrive/vehicles/{}/driveAnalysisBasicRecords", true, (s, c) -> withVehicle(s, c, v -> {
            LocalDate end = dateIn(c.body, LocalDate.now(ZoneOffset.UTC));
            JsonArray list = new JsonArray();
            list.add(analysis(v, end.minusDays(6), end));
            return ok(obj("driveanalysisresponse", list));
        }));

        route("POST", "/eco/vehicles/{}/nationalRankingBasicScreenChampionData", true, (s, c) -> withVehicle(s, c, v -> {
            YearMonth month = monthIn(c.body);
            List<Vehicle> ranked = ranking(s, month, v);
            int rank = ranked.indexOf(v) + 1;
            Sum mine = monthSum(v, month);
            Sum champion = ranked.isEmpty() ? new Sum() : monthSum(ranked.get(0), month);
            LocalDate summary = month.equals(YearMonth.now(ZoneOffset.UTC)) ? LocalDate.now(ZoneOffset.UTC) : month.atEndOfMonth();
            return ok(obj("electricCostScale", SCALE, "summaryDate", summary.toString(),
                    "nationalRankingBasicScreenResponsePersonalDate", obj("monthSummaryRankingPersonalData",
                            obj("targetMonth", month.format(MONTH), "rankingClass", rankClass(rank, ranked.size()),
                                    "rankingNumber", rank == 0 ? null : String.valueOf(rank), "electricMileage", one(mine.mileage()))),
                    "nationalRankingBasicScreenResponseChampionDate", obj("monthSummaryRankingChampionData",
                            obj("targetMonth", month.format(MONTH), "electricMileage", one(champion.mileage())))));
        }));
        route("POST", "/eco/vehicles/{}/detailNationalRankingData", true, (s, c) -> withVehicle(s, c, v -> {
            JsonArray months = new JsonArray();
            YearMonth now = YearMonth.now(ZoneOffset.UTC);
            for (int i = 11; i >= 0; i--) {
                YearMonth month = now.minusMonths(i);
                List<Vehicle> ranked = ranking(s, month, v);
                int rank = ranked.indexOf(v) + 1;
                months.add(obj("calendarDisplayMonth", month.format(MONTH), "rankingClass", rankClass(rank, ranked.size()),
                        "rankingNumber", rank == 0 ? null : String.valueOf(rank),
                        "electricMileage", one(monthSum(v, month).mileage())));
            }
            return ok(obj("nationalRankingDetailInfoResponseRankingData", obj("electricCostScale", SCALE,
                    "monthSummaryNationalRankingList", obj("monthSummaryNationalRanking", months))));
        }));
        route("POST", "/eco/vehicles/{}/ecoForestReset", true, (s, c) -> withVehicle(s, c, v -> {
            v.ecoForestResetOn = LocalDate.now(ZoneOffset.UTC);
            return ok(obj("status", "Success", "resetDate", v.ecoForestResetOn.toString()));
        }));
        route("POST", "/worldEco/vehicles/{}/worldEcoForestBasicScreenData", true, (s, c) -> withVehicle(s, c, v -> forest(s, v)));
        route("POST", "/worldEco/vehicles/{}/WorldEcoForestGraphInfoRequest", true, (s, c) -> withVehicle(s, c, v -> forestGraph(s, c)));
        route("POST", "/worldEco/vehicles/{}/worldRankingRegisterEntry", true, (s, c) -> withVehicle(s, c, v -> {
            String entry = str(c.body, "entryCode");
            if (entry == null) {
                return error(400, 400, "entryCode is required.");
            }
            v.worldRankingEntry = entry.equalsIgnoreCase("ENTRY");
            if (v.rankingNickname == null) {
                v.rankingNickname = v.nickname;
            }
            return ok(obj("entryCode", entry.toUpperCase(Locale.US), "entered", v.worldRankingEntry, "status", "Success"));
        }));
        route("POST", "/worldEco/vehicles/{}/worldRankingTop100Info", true, (s, c) -> withVehicle(s, c, v -> worldRanking(s, c)));

        route("POST", "/electricusage/vehicles/{}/priceSimulatorRegisterElectricPriceData", true, (s, c) -> withVehicle(s, c, v -> {
            JsonObject data = child(c.body, "priceSimulatorRegisterElectricPriceRequestRegisterData");
            String price = str(data != null ? data : c.body, "electricPrice");
            if (price == null) {
                return error(400, 400, "electricPrice is required.");
            }
            v.electricPrice = Double.parseDouble(price);
            return ok(obj("priceSimulatorGetElectricPriceInfoResponseElectricData",
                    obj("electricPrice", two(v.electricPrice), "mainRateFlg", "1")));
        }));
        route("POST", "/electricusage/vehicles/{}/detailpriceSimulatordata", true, (s, c) -> withVehicle(s, c, v -> priceSimulation(c, v)));
    }

    // ---------------------------------------------------------------- trips

    private static Sum sum(Vehicle v, LocalDate from, LocalDate to) {
        Sum sum = new Sum();
        for (Trip t : v.trips) {
            LocalDate day = t.start.atZone(ZoneOffset.UTC).toLocalDate();
            if (!day.isBefore(from) && !day.isAfter(to)) {
                sum.add(t);
            }
        }
        return sum;
    }

    private static Sum monthSum(Vehicle v, YearMonth month) {
        return sum(v, month.atDay(1), month.atEndOfMonth());
    }

    private static String one(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private static String two(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * The first date in the body: any text value of the form yyyy-MM-dd, yyyyMMdd, yyyyMM or
     * yyyy-MM (a month gives its first day), else the fallback.
     */
    private static LocalDate dateIn(JsonObject body, LocalDate fallback) {
        String text = firstText(body);
        if (text == null) {
            return fallback;
        }
        Matcher m = Pattern.compile("(\\d{4})-?(\\d{2})(?:-?(\\d{2}))?").matcher(text);
        if (!m.find()) {
            return fallback;
        }
        int day = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
        return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), day);
    }

    private static YearMonth monthIn(JsonObject body) {
        return YearMonth.from(dateIn(body, LocalDate.now(ZoneOffset.UTC)));
    }

    private static String firstText(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            String text = e.getAsString();
            return text.matches(".*\\d{4}-?\\d{2}.*") ? text : null;
        }
        Iterable<JsonElement> children = e.isJsonArray() ? e.getAsJsonArray() : null;
        if (e.isJsonObject()) {
            List<JsonElement> values = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                values.add(entry.getValue());
            }
            children = values;
        }
        for (JsonElement child : children) {
            String text = firstText(child);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- driving records

    private static JsonObject graphValues(Sum sum) {
        return obj("carKarteGraphInfoTravelDistanceAndTime", obj("travelDistance", String.valueOf(sum.distanceM),
                        "travelTime", String.valueOf(sum.timeS)),
                "carKarteGraphInfoPowerConsumption", obj("powerConsumptTotal", two(sum.totalWh())),
                "carKarteGraphInfoTravelDistanceAndElectricMileage", obj("travelDistance", String.valueOf(sum.distanceM),
                        "electricMileage", one(sum.mileage())),
                "carKarteGraphInfoTheNumberOfTrips", obj("numberOfTrips", String.valueOf(sum.trips)));
    }

    private static JsonObject detail(Sum sum, String periodName, String period) {
        return obj(periodName, period, "travelDistance", String.valueOf(sum.distanceM), "electricMileage", one(sum.mileage()),
                "powerConsumptTotal", two(sum.totalWh()), "travelTime", String.valueOf(sum.timeS),
                "co2Reduction", String.valueOf(Math.round(sum.co2Kg())));
    }

    /**
     * "targetYear" asks for a year by month; otherwise "targetMonth" (yyyyMM) for a month by day.
     */
    private static Reply graph(Call c, Vehicle v) {
        String year = str(c.body, "targetYear");
        if (year != null) {
            int y = Integer.parseInt(year.trim());
            JsonArray months = new JsonArray();
            for (int m = 1; m <= 12; m++) {
                JsonObject entry = graphValues(monthSum(v, YearMonth.of(y, m)));
                entry.addProperty("calendarMonth", String.format(Locale.US, "%02d", m));
                months.add(entry);
            }
            Sum total = sum(v, LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31));
            return ok(obj("carKarteGraphInfoResponseMonthPersonalData", null,
                    "carKarteGraphInfoResponseYearPersonalData", obj("calendarDisplayYear", String.valueOf(y),
                            "electricCostScale", SCALE,
                            "monthSummaryCarKarteGraphInfoList", obj("monthSummaryCarKarteGraphInfo", months),
                            "yearSummaryCarKarteDetailInfo", detail(total, "targetYear", String.valueOf(y)))));
        }
        String target = str(c.body, "targetMonth");
        if (target == null || !target.trim().matches("\\d{5,6}")) {
            return error(400, 400, "targetMonth (yyyyMM) or targetYear is required.");
        }
        target = target.trim();
        YearMonth month = YearMonth.of(Integer.parseInt(target.substring(0, 4)), Integer.parseInt(target.substring(4)));
        JsonArray days = new JsonArray();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            JsonObject entry = graphValues(sum(v, month.atDay(d), month.atDay(d)));
            entry.addProperty("calendarDate", String.format(Locale.US, "%02d", d));
            days.add(entry);
        }
        return ok(obj("carKarteGraphInfoResponseMonthPersonalData", obj("calendarDisplayMonth", month.format(MONTH),
                        "electricCostScale", SCALE,
                        "dateSummaryCarKarteGraphInfoList", obj("dateSummaryCarKarteGraphInfo", days),
                        "monthSummaryCarKarteDetailInfo", detail(monthSum(v, month), "targetMonth", month.format(MONTH))),
                "carKarteGraphInfoResponseYearPersonalData", null));
    }

    /**
     * Per day: energy use split into motor, accessories and regeneration, and a level from 1 (poor)
     * to 5 (good) for each against this car's own average.
     */
    private static JsonObject analysis(Vehicle v, LocalDate from, LocalDate to) {
        Sum all = sum(v, from.minusDays(90), to);
        double perKmMotor = all.distanceM == 0 ? 0 : all.motorWh / all.distanceM;
        double perKmAux = all.distanceM == 0 ? 0 : all.auxWh / all.distanceM;
        double perKmRegen = all.distanceM == 0 ? 0 : all.regenWh / all.distanceM;
        JsonArray days = new JsonArray();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            Sum sum = sum(v, day, day);
            if (sum.trips == 0) {
                continue;
            }
            days.add(obj("targetDate", day.toString(), "powerConsumptMoter", round(sum.motorWh),
                    "powerConsumptAUX", round(sum.auxWh), "powerConsumptMinus", round(sum.regenWh),
                    "electricMileage", round(sum.mileage()),
                    "powerConsumptMoterLevel", level(perKmMotor, sum.motorWh / sum.distanceM, false),
                    "powerConsumptAUXLevel", level(perKmAux, sum.auxWh / sum.distanceM, false),
                    "powerConsumptMinusLevel", level(perKmRegen, sum.regenWh / sum.distanceM, true),
                    "electricMileageLevel", level(all.mileage(), sum.mileage(), true)));
        }
        return obj("driveAnalysisDetailResponsePersonalData", obj("electricCostScale", SCALE,
                "dateSummaryList", obj("dateSummary", days)));
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static int level(double average, double value, boolean higherIsBetter) {
        if (average <= 0) {
            return 3;
        }
        double ratio = higherIsBetter ? value / average : average / Math.max(value, 1e-9);
        return ratio >= 1.2 ? 5 : ratio >= 1.05 ? 4 : ratio >= 0.95 ? 3 : ratio >= 0.8 ? 2 : 1;
    }

    // ---------------------------------------------------------------- rankings

    /**
     * All cars that drove in the month, best mileage first; the asking car is counted even when
     * it did not drive.
     */
    private static List<Vehicle> ranking(Store s, YearMonth month, Vehicle asking) {
        List<Vehicle> ranked = new ArrayList<>();
        for (Vehicle car : s.vehicles.values()) {
            if (monthSum(car, month).trips > 0 || car == asking) {
                ranked.add(car);
            }
        }
        ranked.sort(Comparator.comparingDouble((Vehicle car) -> monthSum(car, month).mileage()).reversed());
        return ranked;
    }

    private static String rankClass(int rank, int of) {
        if (rank == 0) {
            return null;
        }
        return rank == 1 ? "GOLD" : rank * 2 <= of ? "SILVER" : "BRONZE";
    }

    private static double metric(Sum sum, String code) {
        switch (code) {
            case "ECOTREE":
                return sum.trees();
            case "DISTANCE":
                return sum.distanceM / 1609.344;
            case "BRAKING":
                return sum.regenWh / 1000;
            case "TRIPS":
                return sum.trips;
            case "ACCESSARIES":
                return sum.auxWh / 1000;
            default:
                return sum.mileage();
        }
    }

    private static Reply worldRanking(Store s, Call c) {
        String level = str(c.body, "RankingDateRangeLevel");
        level = level == null ? "MONTHLY" : level.toUpperCase(Locale.US);
        LocalDate end = dateIn(c.body, LocalDate.now(ZoneOffset.UTC));
        LocalDate start = level.equals("DAILY") ? end : level.equals("WEEKLY") ? end.minusDays(6) : end.withDayOfMonth(1);
        String code = str(c.body, "RankingCode") == null ? "MILEAGE" : str(c.body, "RankingCode").toUpperCase(Locale.US);
        String sortCode = java.util.Arrays.asList(RANKING_CODES).contains(code) ? code : "MILEAGE";
        List<Vehicle> entered = new ArrayList<>();
        for (Vehicle car : s.vehicles.values()) {
            if (car.worldRankingEntry && sum(car, start, end).trips > 0) {
                entered.add(car);
            }
        }
        Comparator<Vehicle> byMetric = Comparator.comparingDouble(car -> metric(sum(car, start, end), sortCode));
        entered.sort(sortCode.equals("ACCESSARIES") ? byMetric : byMetric.reversed());
        int first = parseIndex(str(c.body, "DisplayStartIndex"), 1);
        int last = parseIndex(str(c.body, "DisplayEndIndex"), 100);
        JsonArray rankings = new JsonArray();
        for (int i = first; i <= Math.min(last, entered.size()); i++) {
            Vehicle car = entered.get(i - 1);
            Sum sum = sum(car, start, end);
            JsonArray info = new JsonArray();
            for (String rankingCode : RANKING_CODES) {
                info.add(obj("rankingCode", rankingCode, "rankingValue", one(metric(sum, rankingCode))));
            }
            JsonArray infoList = new JsonArray();
            infoList.add(obj("rankingInfo", info));
            rankings.add(obj("rankingNumber", i, "nickname", car.rankingNickname, "countryCode", "US",
                    "rankingInfoList", infoList));
        }
        String name = level.equals("DAILY") ? "Daily" : level.equals("WEEKLY") ? "Weekly" : "Monthly";
        JsonArray wrapper = new JsonArray();
        wrapper.add(obj("worldRankedInfo" + name + "Ranking", rankings));
        JsonObject world = obj("electricCostScale", SCALE, "worldRankedInfoDailyRankingList", null,
                "worldRankedInfoWeeklyRankingList", null, "worldRankedInfoMonthlyRankingList", null);
        world.add("worldRankedInfo" + name + "RankingList", wrapper);
        return ok(obj("worldRankingTop100InfoResponseWorldData", world));
    }

    private static int parseIndex(String text, int fallback) {
        try {
            return text == null ? fallback : Math.max(1, Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- eco forest

    private static Sum forestSum(Vehicle v) {
        LocalDate from = v.ecoForestResetOn == null ? LocalDate.of(2000, 1, 1) : v.ecoForestResetOn;
        return sum(v, from, LocalDate.now(ZoneOffset.UTC));
    }

    private static Reply forest(Store s, Vehicle v) {
        Sum mine = forestSum(v);
        double worldCo2 = 0;
        for (Vehicle car : s.vehicles.values()) {
            worldCo2 += forestSum(car).co2Kg();
        }
        JsonArray regions = new JsonArray();
        regions.add(obj("regionCode", "US-SOUTH", "accumulationTotalEcoMeterInfo", obj(
                "accumulationDataEcoMeter", String.valueOf(Math.round(worldCo2)),
                "ecoMeterLevel", String.valueOf(Math.min(5, 1 + (int) (worldCo2 / 2000))))));
        return ok(obj("trees", String.valueOf(mine.trees()),
                "worldEcoForestBasicScreenResponseCountryData", obj("accumulationTotalEcoCountryInfo", obj(
                        "accumulationDataCO2Reduction", String.valueOf(Math.round(worldCo2)),
                        "accumulationDataEcoMeter", String.valueOf((int) (worldCo2 / 10)))),
                "worldEcoForestBasicScreenResponseWorldData", obj("accumulationTotalEcoWorldInfo", obj(
                        "accumulationDataCO2Reduction", String.valueOf(Math.round(worldCo2)),
                        "accumulationDataEcoMeter", String.valueOf((int) (worldCo2 / 10)))),
                "worldEcoForestBasicScreenResponseRegionData", obj("accumulationTotalEcoRegionInfoList",
                        obj("accumulationTotalEcoRegionInfo", regions)),
                "personalCO2Reduction", String.valueOf(Math.round(mine.co2Kg()))));
    }

    /**
     * Trees grown per day of the month by all cars together, for the country and the region.
     */
    private static Reply forestGraph(Store s, Call c) {
        YearMonth month = monthIn(c.body);
        JsonArray days = new JsonArray();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            double co2 = 0;
            for (Vehicle car : s.vehicles.values()) {
                co2 += sum(car, month.atDay(d), month.atDay(d)).co2Kg();
            }
            days.add(obj("calendarDate", d, "accumulationDataEcoMeter", (int) (co2 / 10)));
        }
        JsonArray countries = new JsonArray();
        countries.add(obj("countryCode", "US", "accumulationDateEcoMeterList", obj("accumulationDateEcoMeter", days)));
        JsonArray regions = new JsonArray();
        regions.add(obj("regionCode", "US-SOUTH", "accumulationDateEcoMeterList", obj("accumulationDateEcoMeter", days.deepCopy())));
        return ok(obj("worldEcoForestGraphInfoResponseCountryData", obj("calendarDisplayMonth", month.format(MONTH),
                        "accumulationDateEcoMeterCountryInfoList", obj("accumulationDateEcoMeterCountryInfo", countries)),
                "worldEcoForestGraphInfoResponseRegionData", obj("calendarDisplayMonth", month.format(MONTH),
                        "accumulationDateEcoMeterRegionInfoList", obj("accumulationDateEcoMeterRegionInfo", regions))));
    }

    // ---------------------------------------------------------------- electricity price simulation

    /**
     * The month's trips day by day with the electricity they used and what it cost at the stored
     * price.
     */
    private static Reply priceSimulation(Call c, Vehicle v) {
        YearMonth month = monthIn(c.body);
        Sum total = monthSum(v, month);
        JsonArray days = new JsonArray();
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US).withZone(ZoneOffset.UTC);
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            LocalDate day = month.atDay(d);
            JsonArray trips = new JsonArray();
            int n = 0;
            for (Trip t : v.trips) {
                if (t.start.atZone(ZoneOffset.UTC).toLocalDate().equals(day)) {
                    Sum single = new Sum().add(t);
                    trips.add(obj("tripId", String.valueOf(++n), "gpsDatetime", time.format(t.start),
                            "travelDistance", String.valueOf(t.distanceM), "electricMileage", one(single.mileage()),
                            "powerConsumptTotal", two(t.totalWh()), "powerConsumptMoter", two(t.motorWh),
                            "powerConsumptMinus", two(t.regenWh), "cO2Reduction", one(single.co2Kg()),
                            "mapDisplayFlg", "0"));
                }
            }
            if (n > 0) {
                days.add(obj("targetDate", day.toString(),
                        "priceSimulatorDetailInfoTripList", obj("priceSimulatorDetailInfoTrip", trips)));
            }
        }
        String bill = two(total.totalWh() / 1000 * v.electricPrice);
        return ok(obj("priceSimulatorDetailInfoResponsePersonalData", obj("electricCostScale", SCALE,
                "mainRateFlg", "1", "electricPrice", two(v.electricPrice), "targetMonth", month.format(MONTH),
                "electricBill", bill, "existFlg", total.trips > 0 ? "1" : "0",
                "totalPowerConsumptTotal", two(total.totalWh()), "totalPowerConsumptMoter", two(total.motorWh),
                "totalPowerConsumptMinus", two(total.regenWh),
                "priceSimulatorTotalInfo", obj("totalCO2Reductiont", one(total.co2Kg()),
                        "totalElectricMileage", one(total.mileage()), "totalNumberOfTrips", String.valueOf(total.trips),
                        "totalPowerConsumptMinus", two(total.regenWh), "totalPowerConsumptMoter", two(total.motorWh),
                        "totalPowerConsumptTotal", two(total.totalWh()), "totalTravelDistance", String.valueOf(total.distanceM)),
                "priceSimulatorDetailInfoDateList", obj("priceSimulatorDetailInfoDate", days))));
    }
}
